/*
 * Pages a friend list from the server into list rows and opens a profile when a friend or
 * suggestion row is tapped. getView calls loadPage when the row being drawn is near the end, no
 * request is in flight and more pages are expected. loadPage sends a "GetFriendList" request of 30
 * rows and advances pageNo, and onResponse builds the new rows and appends them on the UI thread.
 * Each row's viewType picks the view getView builds: 0 a friend item, 1 a footer text, 2 a
 * suggestion item, -1 a header text. The loading, hasMore and pageNo fields are shared by getView,
 * loadPage, onResponse and search, and search restarts paging from page 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.ConnectionFriendItem;
import com.ixsavan.idi.custom.views.ConnectionSuggestFriendItem;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.params.GetFriendParam;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The data adapter of friend list.
 *
 */
public final class FriendListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener, ResponseListener {

    /**
     * Four matches the four viewType values getView handles (-1, 0, 1 and 2), so recycled views
     * are only handed back for rows of the same type.
     */
    private int viewTypeCount = 4;

    /**
     * Rows on screen; grown only on the UI thread by onResponse and emptied by search.
     */
    protected List<FriendEntity> friends;

    protected Activity activity;

    /**
     * Sent as the request type and read by onResponse and loadPage: 7 shows every row as a
     * suggestion, 8 marks some rows as suggestions, and 13 changes how the token is sent.
     */
    protected int listType;

    /**
     * True from loadPage until any response arrives, so getView does not send a second request for
     * the same page.
     */
    protected boolean loading;

    /**
     * Starts false and is set true only by search; cleared when a page comes back empty or with
     * fewer than 30 rows.
     */
    protected boolean hasMore;

    /**
     * Number of the next page to request; loadPage sends the current value, then increments it.
     */
    protected int pageNo;

    protected String token;

    /**
     * Sent as the request text; when non-empty, an empty result shows the search-specific no-data
     * message.
     */
    protected String searchText;

    /**
     * Instantiates a new friend list adapter.
     *
     * @param activity the activity
     * @param listType the list type
     * @param token the token
     * @param text the text
     */
    public FriendListAdapter(Activity activity, int listType, String token, String text) {
        // No request is sent here and hasMore starts false, so within this class the first page is
        // requested by search.
        this.activity = activity;
        this.token = token;
        this.searchText = text;
        this.friends = new ArrayList<FriendEntity>();
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing, which the null check in
        // onItemClick relies on.
        if (null != friends && friends.size() > position) {
            return friends.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it refers to a different friend after search clears the
        // list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return friends == null ? super.getItemViewType(position) : friends
                .get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup param_viewGroup) {
        // Prefetch rule: with 30 rows loaded, 30 - 5 = 25, so drawing row 26 or later asks for the
        // next page.
        if (position > friends.size() - 5 && !loading && hasMore) {
            // Call API here
            loadPage();
        }

        final int viewType = getItemViewType(position);
        View result = convertView;
        FriendViewHolder holder;

        // A view is built only when none is recycled; the holder saved as its tag lets a recycled
        // view skip the lookups.
        if (result == null) {
            holder = new FriendViewHolder();

            switch (viewType) {
                case 0:
                    result = new ConnectionFriendItem(activity);
                    holder.friendItem = (ConnectionFriendItem) result;
                    break;
                case 1:
                    final LayoutInflater inflater1 = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the footer's layout params are not taken from
                    // the list.
                    result = (RelativeLayout) inflater1.inflate(R.layout.item_footer_connection, null);
                    holder.footerText = (iDiTextView) result.findViewById(R.id.load_more_text);
                    break;
                case 2:
                    result = new ConnectionSuggestFriendItem(activity);
                    holder.suggestItem = (ConnectionSuggestFriendItem) result;
                    break;
                case -1:
                    final LayoutInflater inflater2 = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    result = inflater2.inflate(R.layout.item_header_connection, null);
                    holder.headerText = (iDiTextView) result.findViewById(R.id.headerText);
                    break;
                default:

            }

            result.setTag(holder);
        } else {
            holder = (FriendViewHolder) result.getTag();
        }

        // Binding runs for both new and recycled views, so each row shows its own entity.
        final FriendEntity entity = friends.get(position);

        switch (viewType) {
            case 0:
                holder.friendItem.bind(entity);

                break;
            case 1:
                holder.footerText.setText(entity.text);
                break;
            case 2:
                holder.suggestItem.bind(entity);
                break;
            case -1:
                holder.headerText.setText(entity.text);
                break;
            default:

        }

        return result;
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Cleared before the outcome is checked, so after a failure the next getView near the end
        // can request again.
        loading = false;
        if (response == null) {
            // A null response is reported with the error code -1001.
            CommonUtils.handleErrorCode(activity, -1001);
        } else if (response.errorCode != 0) {
            CommonUtils.handleErrorCode(activity, response.errorCode);
        } else {

            // Success
            final FriendListReponse friendList = (FriendListReponse) response;
            // The rows are added on the UI thread, with the notification: a list that changes
            // before it is told fails its next layout.
            final List<FriendEntity> rows = new ArrayList<FriendEntity>();

            // An empty page ends paging whatever the list holds.
            if (friendList.friends == null || friendList.friends.size() == 0) {
                hasMore = false;
            }

            // If no data
            if (friends.size() == 0 && hasMore == false) {
                final FriendEntity entity = new FriendEntity();
                entity.viewType = -1;

                if (searchText != null && !searchText.isEmpty()) {
                    entity.text = activity.getString(R.string.friendlist_search_text_no_data);
                } else {
                    entity.text = activity.getString(R.string.friendlist_list_no_data);
                }

                rows.add(entity);
            } else if (friendList.friends != null) { // Else include data
                // Mark has more
                if (friendList.friends.size() < 30) {
                    hasMore = false;
                }

                // For list type 7, every returned row is drawn as a suggestion item.
                if (listType == 7) {
                    for (int i = 0; i < friendList.friends.size(); i++) {
                        final FriendEntity entity = friendList.friends.get(i);
                        entity.viewType = 2;
                        rows.add(entity);
                    }
                } else if (listType == 8) {
                    for (int i = 0; i < friendList.friends.size(); i++) {
                        final FriendEntity entity = friendList.friends.get(i);

                        // Because && binds tighter than ||, a row becomes a suggestion when
                        // friendCount > 0 and relationship is 32, 16 or 128, or when relationship
                        // is 64 whatever friendCount is; other rows keep the viewType from the
                        // server.
                        if (entity.friendCount > 0 && ((entity.relationship == 32)
                                || (entity.relationship == 16)
                                || (entity.relationship == 128))
                                || entity.relationship == 64) {
                            // set suggestion
                            entity.viewType = 2;
                        }

                        // Add data
                        rows.add(entity);
                    }
                } else if (friendList.friends != null) {
                    // Update data
                    rows.addAll(friendList.friends);
                }


            }

            // The append and the notification run together on the UI thread, as the comment above
            // requires.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    friends.addAll(rows);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Search.
     *
     * @param text the text
     */
    public void search(String text) {
        // Paging restarts from page 0 and is marked open, so the first page is always requested.
        pageNo = 0;
        hasMore = true;
        this.searchText = text;
        // Old rows are cleared and the list redrawn before the request, so they vanish at once
        // rather than when the reply arrives.
        friends.clear();
        notifyDataSetChanged();
        loadPage();
    }

    private synchronized void loadPage() {
        GetFriendParam parms = new GetFriendParam();
        // List type 13 sends the token in its own field with a fixed id "a"; any other type sends
        // the token as the id.
        if (listType == 13) {
            parms.token = token;
            parms.id = "a";
        } else {
            parms.id = token;
        }

        parms.page_no = pageNo;
        parms.page_size = 30;
        parms.type = listType;
        parms.text = searchText;

        // Set before sending, so a getView during the request does not start another.
        loading = true;
        ServerCall.sendRequest(activity, "GetFriendList", parms, this, FriendListReponse.class);
        // Incremented after the parameters are filled, so the first request carries page 0 and the
        // next carries page 1.
        pageNo++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final FriendEntity entity = (FriendEntity) getItem(position);
        // Header and footer rows are not clickable; friend and suggestion rows open the profile.
        if (null != entity && entity.viewType != -1
                && entity.viewType != 1) {
            ProfileNavigator.openProfile(activity, entity.id, entity.name);
        }
    }

}
