/*
 * Shared model holding a user's image list and an add-image response, both starting empty, with
 * getInstance keeping a single instance.
 */
package unnamed;

import com.ixsavan.idi.entities.response.AddImageResponse;
import com.ixsavan.idi.entities.response.UserImageResponse;

/**
 * Image model.
 *
 */
public final class UserImageModel extends BaseModel {
	public UserImageResponse userImages;
	public AddImageResponse addImageResponse;
	
	private static UserImageModel instance;
	
	/**
	 * The field is replaced even with null, but listeners get status 0 only for a non-null list.
	 */
	public void setUserImages(UserImageResponse userImages) {
		this.userImages = userImages;
		if(userImages != null) {
			notifyToListeners(0);
		}
	}
	
	private UserImageModel() {
		instance = this;
		userImages = new UserImageResponse();
		addImageResponse = new AddImageResponse();
	}
	
	public static UserImageModel getInstance() {
		if(instance == null) {
			return new UserImageModel();
		} else {
			return instance;
		}
	}
}
