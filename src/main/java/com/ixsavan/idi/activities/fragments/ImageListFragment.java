package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.biz.ImageBiz.CropType;
import com.ixsavan.idi.custom.views.iDiGridView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.ImageEntity;
import com.ixsavan.idi.entities.response.AddImageResponse;
import com.ixsavan.idi.entities.response.UserImageResponse;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.FragmentActionListener;
import unnamed.ImageAdapter;
import unnamed.ImageManager;
import unnamed.ImageManager$ImagesCallback;
import unnamed.MenuPresenter;
import unnamed.ModelListener;
import unnamed.Navigator;
import unnamed.OnLoadMoreListener;
import unnamed.ResultListener;
import unnamed.ServerCall;
import unnamed.UserImageModel;

/**
 * Paged image grid for one user, fed by GetImagesInThing responses via UserImageModel. Type 5 uses
 * a fixed title and has no capture entry or popup menu.
 */
@SuppressLint("ValidFragment")
public class ImageListFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener, ResultListener, ModelListener {
	iDiGridView gridView;
	private LinearLayout captureLayout;
	iDiTextView emptyLabel;
	ArrayList<iDiParcelable> items;
	String userId;
	int type;// 画像の種類
	ImageAdapter adapter;
	private int pageNo;
	int pageSize = 40;
	boolean requesting;
	MenuPresenter popupMenu;
	public MenuItem popupMenuItem;
	ImageBiz imageBiz;
	boolean isReady = false;
	int option;// 画像表示のオプション
	private String title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		// Arguments are required; a fragment created without them fails here.
		userId = args.getString("userId");
		type = args.getInt("type");
		title = args.getString("title");
		option = args.getInt("option");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater
				.inflate(R.layout.fragment_thumb, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageBiz = new ImageBiz(getActivity(), CropType.NONE);
		if (savedInstanceState != null) {
			userId = savedInstanceState.getString("userId");
			type = savedInstanceState.getInt("type");
			title = savedInstanceState.getString("title");
			option = savedInstanceState.getInt("option");
			imageBiz.restoreState(savedInstanceState);
		}
		captureLayout = (LinearLayout) getView().findViewById(R.id.fragment_thumb_layout_capture);
		gridView = (iDiGridView) getView().findViewById(R.id.fragment_thumb_gridview);
		if(type == 5){
			showMessageRes(R.string.profile_tab_image);
			captureLayout.setVisibility(View.GONE);
		} else {
			showMessage(title);
			captureLayout.setVisibility(View.VISIBLE);
			captureLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageBiz.showDefaultDialog();
				}
			});
		}
		adapter = new ImageAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.attachScrollListener();
		emptyLabel = (iDiTextView) getView().findViewById(R.id.ft_title);
		// Cleared on every view creation so the next onStart always reloads.
		started = false;
	}

	boolean started = false;

	@Override
	public void onStart() {
		super.onStart();
		UserImageModel.getInstance()
				.addListener(this);
		// On later starts the list is kept unless the cache has no entry for this userId, type and
		// option.
		if (started) {
			ImageManager manager = ImageManager.getInstance();
			String key = ImageManager.getInstance().buildImageKey(userId, type,
					option);
			// キーに該当したデータがあるどうか
			boolean containsKey = manager.imageCache.get(key) != null;
			if (!containsKey) {
				reload();
			}
		} else {
			reload();
		}
		started = true;
	}

	final void resetList() {
		items = new ArrayList<iDiParcelable>();
		pageNo = 0;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		// The arguments are read again here; the popup keeps the option argument current, so a
		// chosen option survives a menu rebuild.
		Bundle args = getArguments();
		try {
			userId = args.getString("userId");
			type = args.getInt("type");
			title = args.getString("title");
			option = args.getInt("option");
		} catch (Exception e) {
			e.toString();
		}
		if (type != 5) {
			inflater.inflate(R.menu.main, menu);
			popupMenuItem = menu.findItem(R.id.actionbar_popupmenu);
			popupMenuItem.setTitle(R.string.menu_filter_images);
			popupMenuItem
					.setOnMenuItemClickListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
		outState.putInt("type", type);
		outState.putString("title", title);
		outState.putInt("option", option);
		if (imageBiz != null) {
			imageBiz.saveState(outState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Navigator.openImageDetail(getContextOrApp(),
						items, position,
						ImageManager.getInstance().buildImageKey(userId, type, option));
			}
		});
		gridView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public final void onLoadMore() {
				// Only one page request at a time. The flag is cleared when the callback reports
				// back to onResult.
				if (!requesting) {
					loadPage();
				}
			}
		});
	}

	private void attachLoadMore() {
		gridView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public final void onLoadMore() {
				if (!requesting) {
					loadPage();
				}
			}
		});
	}

	final void loadPage() {
		showLoading();
		requesting = true;
		ImageManager manager = ImageManager.getInstance();
		// Post-increment: the first call sends page 0, the next page 1. Each request takes a new
		// id from the shared counter.
		int page = pageNo++;
		manager.requestCount++;
		int requestId = manager.requestCount;
		CommonSerializable serializable = new CommonSerializable();
		serializable.id = userId;
		serializable.page_no = page;
		serializable.page_size = pageSize;
		serializable.type = type;
		serializable.option = option;
		ImageManager$ImagesCallback callback = new ImageManager$ImagesCallback(manager,
				requestId, page, userId, type, option, this);
		ServerCall.sendRequest(manager.context, "GetImagesInThing", serializable,
				callback, UserImageResponse.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a cancelled request 114, status 2 is broadcast 50 ms later, which makes every
		// registered listener, this one included, reload.
		if (resultCode == Activity.RESULT_CANCELED
				&& requestCode == 114) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					UserImageModel.getInstance().notifyToListeners(2);
				}
			}, 50);

		}
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bm = imageBiz.handleActivityResult(requestCode, resultCode,
					data);
			// Only a non-null bitmap from an OK result is uploaded, for this userId and type.
			if (bm != null) {
				FragmentActivity activity = getActivity();
				ImageManager.getInstance().uploadImage(activity, userId, type, bm);
			}
		}

	}

	public final void addImage(ImageEntity imageInfo) {
		if (imageInfo == null) {
			return;
		}
		// The new image is put at the front, with an id equal to the old size. With 3 items it
		// gets "3" at index 0. Item click passes items with a grid position, so items must keep
		// the adapter's order.
		items.add(0, new iDiParcelable(String.valueOf(items.size()),
				imageInfo.imageId));
		adapter.addImage(imageInfo);
		if (adapter.getCount() == 0) {
			emptyLabel.setVisibility(View.VISIBLE);
		} else {
			emptyLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// While stopped, model updates are not received. onStart compensates through the cache
		// check.
		UserImageModel.getInstance()
				.removeListener(this);
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int status) {
		Activity activity = getActivity();
		// Without an activity the update is dropped.
		if (activity != null) {
			// The page is taken now: a later page may replace the shared model's before this runs.
			final UserImageResponse page = model instanceof UserImageModel ? ((UserImageModel) model).userImages : null;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (model instanceof UserImageModel) {
						hidePopup();
						switch (status) {
						case 0:
							UserImageResponse response = page;

							// The model is shared, so for type 5 a page belonging to another user
							// id is ignored.
							if (type == 5
									&& !response.id.equals(userId)) {
								break;
							}
							// A page-0 response replaces the grid rather than appending.
							if (response.pageNo == 0) {
								adapter.clearImages();
							}
							List<ImageEntity> images = response.listImageInfo;
							if (images != null) {
								if (images != null) {
									for (ImageEntity i : images) {
										items.add(new iDiParcelable(String
												.valueOf(items.size()),
												i.imageId));
									}
								}
								adapter.addImages(images);
								if (adapter.getCount() == 0) {
									emptyLabel.setVisibility(View.VISIBLE);
								} else {
									emptyLabel.setVisibility(View.GONE);
								}
							}
							// A missing or short page ends paging. With pageSize 40, a page of 40
							// keeps load-more and a page of 39 removes it. A full page or
							// onResume attaches it again.
							if (response.listImageInfo == null
									|| response.listImageInfo.size() < pageSize) {
								gridView.setOnLoadMoreListener(null);
							} else {
								attachLoadMore();
							}
							break;
						case 1:
							// An uploaded image is prepended except in the view chosen by
							// menu_image_friend (option 1).
							if (option != 1) {
								AddImageResponse addImageResponse = ((UserImageModel) model)
										.addImageResponse;
								ImageEntity imageInfo = new ImageEntity();
								imageInfo.imageId = addImageResponse.id;
								addImage(imageInfo);
							}
							break;
						case 2:
							reload();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public final boolean isFinished() {
		return false;
	}

	@Override
	public final void onResult(Object result) {
		// Any result, success or not, allows the next page request.
		requesting = false;
	}

	@Override
	public final void markInitialized(Bundle outState) {
		super.markInitialized(outState);
		// Reloads on every call, then sets the title only while attached and not type 5.
		reload();
		if (isAdded()) {
			if (this != null && type != 5) {
				showMessage(title);
			}
		}

	}

	final void reload() {
		resetList();
		// The adapter is cleared after the request is sent. A page-0 response also clears it on
		// arrival.
		loadPage();
		if (adapter != null) {
			adapter.clearImages();
		}
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.actionbar_popupmenu:
				if (popupMenu == null) {
					popupMenu = new MenuPresenter(new FragmentActionListener() {
						@Override
						public final void onActionSelected(int itemId) {
							switch (itemId) {
							case R.id.menu_image_owner:
								// Picking the active filter does nothing. Otherwise the list
								// restarts from page 0, and that page-0 response clears the old
								// images.
								if (option != 2) {
									option = 2;
									getArguments().putInt("option", option);
									resetList();
									loadPage();
								}
								break;
							case R.id.menu_image_friend:
								if (option != 1) {
									option = 1;
									getArguments().putInt("option", option);
									resetList();
									loadPage();
								}
								break;
							case R.id.menu_image_all:
								if (option != 0) {
									option = 0;
									getArguments().putInt("option", option);
									resetList();
									loadPage();
								}
								break;
							}
						}
					}, getActivity());
				}
				// The menu gets the option offset by 9: option 2 passes 11.
				popupMenu.show(option + 9, getHost()
						.getMenuAnchor());
				break;
			}
		} catch (Exception e) {
			e.toString();
		}
		return false;
	}
}
