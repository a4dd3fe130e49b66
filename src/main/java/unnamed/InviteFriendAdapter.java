/*
 * List of suggested friends to invite, starting with the one given to the constructor; addFriend
 * appends without notifying. Each row shows a name and email. Pressing the row's invite button
 * drops that friend from the list, sends a GetEmailStatus request with the email and no response
 * listener, and refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.SuggestFriendEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public final class InviteFriendAdapter extends BaseAdapter
{
    Context context;
    List<SuggestFriendEntity> friends;
    public InviteFriendAdapter(Context context, SuggestFriendEntity friend)
    {
        this.context = context;
        friends = new ArrayList<SuggestFriendEntity>();
        friends.add(friend);
    }
    
    public final void addFriend(SuggestFriendEntity friend)
    {
        friends.add(friend);
    }
    
    @Override
    public final int getCount()
    {
        return friends.size();
    }

    @Override
    public final Object getItem(final int position)
    {
        return getFriend(position);
    }
    
    private SuggestFriendEntity getFriend(final int index)
    {
        return friends.get(index);
    }

    @Override
    public final long getItemId(final int index)
    {
        // All rows share id 0.
        return 0;
    }

    @Override
    public final View getView(final int index, View view, final ViewGroup vg)
    {
        if(view== null)
        {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so root layout params from the XML are not
            // applied.
            view = vi.inflate(R.layout.item_invite_friend, null);
        }
        TextView name = (TextView) view.findViewById(R.id.tv_friend_name);
        TextView email= (TextView) view.findViewById(R.id.tv_friend_email);
        name.setText(getFriend(index).name);
        email.setText(getFriend(index).email);
        // The email is captured at bind time, so the click sends this row's address even after the
        // list has shifted.
        final String mail = getFriend(index).email;
        Button button = (Button) view.findViewById(R.id.bt_friend_invite);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // index is the position at bind time. Removing it moves later friends down by one,
                // and the refresh rebinds the buttons with their new positions.
                friends.remove(index);
                List<String> emails = new ArrayList<String>();
                emails.add(mail);
                CommonSerializable serial = new CommonSerializable();
                serial.emails = emails;
                ServerCall.sendRequest(context, "GetEmailStatus", serial, null, ServerResponse.class);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
