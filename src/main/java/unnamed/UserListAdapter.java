/*
 * Pages user profiles from the server into iDiFriendView rows. The constructor requests page 0,
 * and getView asks for the next page when drawing within ten rows of the end while no request is
 * pending and more pages are expected. The type picks the call: 16 or 8 use "GetUsersInEvent", 2
 * or 6 use "GetUserByAction", both read as UserInEventResponse. onResponse appends rows on the UI
 * thread and advances pageNo after a success; an empty page ends paging. The context must be an
 * Activity, since onResponse casts it to run on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.custom.views.iDiFriendView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserInEventResponse;

import java.util.ArrayList;
import java.util.List;

public final class UserListAdapter extends BaseAdapter implements ResponseListener {

    private Context context;

    private String userId;

    private int type;

    private int option;

    private boolean loading;

    private int pageNo;

    boolean hasMore;

    List<UserProfileEntity> users;

    public UserListAdapter(Context context, String userId, int type, int option) {
        super();

        this.context = context;
        this.userId = userId;
        this.type = type;
        this.option = option;
        this.pageNo = 0;
        this.hasMore = true;
        this.users = new ArrayList<UserProfileEntity>();
        loadUsers();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        if (users == null) {
            return null;
        }

        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup param_viewGroup) {
        View v;

        // With 10 users loaded, 10 - 10 = 0, so drawing any row from 1 upward asks for the next
        // page.
        if (position > users.size() - 10 && !loading && hasMore) {
            loadUsers();
        }

        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();

            final iDiFriendView friendView = new iDiFriendView(context);
            v = friendView;
            holder.friendView = friendView;
            
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (UserViewHolder) v.getTag();
        }

        // Bind data here
        holder.friendView.bindUserProfile(users.get(position));

        return v;
    }

    private void loadUsers() {
        // Set before sending so getView does not start another request while this one is pending.
        loading = true;

        CommonSerializable par = new CommonSerializable();
        par.id = userId;
        par.page_no = pageNo;
        // Ten rows per page, matching the prefetch distance in getView.
        par.page_size = 10;
        par.type = type;
        par.option = option;

        // Check type
        if (type == 16 || type == 8) {
            ServerCall.sendRequest(context,
                    "GetUsersInEvent", par,
                    UserListAdapter.this, UserInEventResponse.class);
        } else if (type == 2 || type == 6) {
            ServerCall.sendRequest(context,
                    "GetUserByAction", par, UserListAdapter.this, UserInEventResponse.class);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // On failure pageNo is unchanged, so the next request asks for the same page again.
        if (response == null) {
            CommonUtils.handleErrorCode(context, -1001);
            loading = false;
        } else if (response.errorCode != 0) {
            loading = false;
            CommonUtils.handleErrorCode(context, response.errorCode);
        } else {
            final UserInEventResponse userResponse = (UserInEventResponse) response;

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (users == null) {
                        users = new ArrayList<UserProfileEntity>();
                    }

                    users.addAll(userResponse.userInfors);
                    notifyDataSetChanged();

                    // Paging ends only on an empty page, so a short last page is followed by one
                    // more request that comes back empty.
                    if (userResponse.userInfors.size() == 0) {
                        hasMore = false;
                    }
                }
            });

            // Runs right away on the calling thread, before the Runnable has appended the rows.
            pageNo++;
            loading = false;
        }
    }

}
