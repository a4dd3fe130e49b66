/*
 * Callback that receives a parsed server response from ServerCall or ServerRequest.
 */
package unnamed;

import com.ixsavan.idi.entities.response.ServerResponse;

public interface ResponseListener
{
    /**
     * On response
     */
    public void onResponse(ServerResponse data);
}
