/*
 * Lists a user's labels with their place counts, opening the places of a label on tap and, for the
 * label owner, offering deletion on long press. setData must be called before rows appear; it
 * stores the list and works out whether the shown user is the current user. A tap opens
 * PlacesInLabelFragment inside SubActivity with the user, ownership flag and label name in a
 * Bundle. Confirming deletion removes the entry at that position from LabelStore, notifies its
 * listeners and sends a "RemoveLabels" request. The skipClick flag links the long-press and click
 * listeners so a long press does not also open the label.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.PlacesInLabelFragment;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.LabelEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public final class LabelAdapter extends BaseAdapter {

    Context context;

    /**
     * Set by a long press so the click delivered after it is ignored; reset by that click and by
     * the dialog's cancel button.
     */
    boolean skipClick;

    boolean skipLongClick;

    List<LabelEntity> labels;

    boolean isOwner;

    String userId;

    String userName;

    /**
     * Static, so one dialog is shared across all LabelAdapter instances and dismissDialog closes
     * the most recently created one.
     */
    static AlertDialog dialog;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public final void setData(final List<LabelEntity> labels, final String userId,
            final String userName) {
        this.labels = labels;
        this.userId = userId;
        // userId must not be null, since equals is called on it; ownership decides whether long
        // press is wired up.
        this.isOwner = userId.equals(CurrentUserInfo.getUserInfo().getId());
        this.userName = userName;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.labels == null ? 0 : this.labels.size();
    }

    @Override
    public final Object getItem(int position) {
        return getLabel(position);
    }

    public final LabelEntity getLabel(int position) {
        // Throws if setData has not been called or the position is out of range.
        return this.labels.get(position);
    }

    @Override
    public final long getItemId(int param_pisition) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup param_viewGroup) {
        View v = convertView;
        if (v == null) {
            final LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; a recycled view is reused with its text replaced below.
            v = vi.inflate(R.layout.item_user_label, null);
        }

        final iDiTextView name = (iDiTextView) v
                .findViewById(R.id.tv_user_label_name);
        final iDiTextView numberPlacesOfDes = (iDiTextView) v
                .findViewById(R.id.tv_user_label_numberofplace);

        if (getLabel(position) != null) {
            name.setText(getLabel(position).name);
            // Appending "" turns the numeric count into text for setText.
            numberPlacesOfDes.setText(getLabel(position).placeCount + "");
        }

        v.setBackgroundResource(R.drawable.idi_custom_button_background_7);
        // Listeners are set again on every bind because recycled views still hold listeners
        // capturing an older position.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!skipClick) {
                    // Show places of this label
                    Bundle extra = new Bundle();
                    extra.putString("userId", userId);
                    extra.putString("userName", userName);
                    extra.putBoolean("isOwner", isOwner);
                    extra.putString("label", getLabel(position).name);
                    SubActivity.start((Activity) context, PlacesInLabelFragment.class.getName(), extra);
                }

                skipClick = false;
            }
        });

        // Only the owner may delete labels
        if (isOwner) {
            v.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    skipClick = true;

                    if (!skipLongClick) {
                        showActionDialog(position);
                    }

                    // Returning false leaves the long press unconsumed, so a click follows;
                    // skipClick set above makes that click reset the flag instead of opening the
                    // label.
                    return false;
                }
            });
        }

        return v;
    }

    
    public final void showActionDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        View actionView = View.inflate(context, R.layout.dialog_user_action, null);
        builder.setView(actionView);
        
        TextView message = (TextView) actionView.findViewById(R.id.tv_dialog_action_message);
        Button btNeutral = (Button) actionView.findViewById(R.id.bt_dialog_action_button);
        Button btOk = (Button) actionView.findViewById(R.id.bt_dialog_action_button_1);
        Button btCancel = (Button) actionView.findViewById(R.id.bt_dialog_action_button_2);
        
        // Only the OK and Cancel buttons of the shared action layout are used.
        btNeutral.setVisibility(View.GONE);
        // The delete_label string is a format that receives the label name.
        message.setText(String.format(context.getString(R.string.delete_label), getLabel(position).name));
        btOk.setText(context.getString(R.string.ok));
        btCancel.setText(context.getString(R.string.cancel));
        
        btOk.setOnClickListener(new View.OnClickListener() {//ok
            
            @Override
            public void onClick(View v) {
                LabelManager labelManager = LabelManager.getInstance();
                // The name is read from the adapter's list before the store's list is changed
                // below.
                final String labelStr = getLabel(position).name;
                LabelStore labelStore = LabelStore.getInstance();
                // The store is changed only when it holds labels; position indexes the store's
                // list as the row's position in this adapter.
                if (labelStore.userLabels != null && labelStore.userLabels.labels.size() != 0) {
                    labelStore.userLabels.labels.remove(position);
                    labelStore.notifyToListeners(0);
                }

                // Ask the server to remove the label
                CommonSerializable param = new CommonSerializable();
                List<String> removedLabels = new ArrayList<String>();
                removedLabels.add(labelStr);
                param.labels = removedLabels;
                RemoveLabelsListener listener = new RemoveLabelsListener(labelManager);
                ServerCall.sendRequest(labelManager.context, "RemoveLabels", param, listener,
                        ServerResponse.class);
                // Refers to the static field set below before show, so it is assigned by the time
                // a button can be pressed.
                dialog.dismiss(); 
            }
        });
        
        btCancel.setOnClickListener(new View.OnClickListener() { //cancel
            
            @Override
            public void onClick(View v) {
                // Cancel clears the flag the long press set, so the next tap opens the label.
                skipClick = false;
                dialog.dismiss();
                
            }
        });
        
        // Stored in the static field so the button handlers and dismissDialog can reach it.
        dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Don't forget call it to avoid LEAK window 
     */
    public static void dismissDialog(){
        // Does nothing when no dialog was created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
