/*
 * Holds the comments shown in a comment list and keeps a single placeholder entry while there are
 * none, tracked by placeholderShown so the next added comment replaces it. Comments the user posts
 * are inserted right away, sent to the server with their waittingId, and later marked saved or
 * failed by onCommentSaved and onCommentError, reached from the request listener or from uiHandler
 * messages. Deleting an entry lowers the shared CommentDialog.commentCount and writes the new
 * count to the feed or event store chosen by target. notifyDataSetChanged is posted to the UI
 * thread when the context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.ItemCommentLayout;
import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.AddCommentResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter
{
    private static final String TAG                  = LogTags.getTag(CommentAdapter.class);
    private String              objectId;
    private String              feedUserId;
    private Context             context;
    private Dialog              dialog;
    List<CommentInfo>           comments;
    /**
     * Together with dialog, decides whether rows are drawn in stored order or mirrored from the
     * end (see getView).
     */
    private boolean             reversed;
    private int                 sourceType;
    /**
     * Value 1 or 4 selects which store updateCommentCount writes to; 1 also sends an update
     * broadcast when a comment is removed.
     */
    private int                 target;
    private String              threadId;
    /**
     * Called with null once a removal leaves the list empty.
     */
    public ResultListener       emptyCallback;
    public ResultListener       removeCallback;
    /**
     * True while the list holds only the placeholder entry built by setComments.
     */
    private boolean             placeholderShown     = false;
    public View.OnClickListener itemClickListener;

    public CommentAdapter(Context context, Dialog dialog, int type,
            int target, String threadId, boolean reversed)
    {
        this.context = context;
        this.dialog = dialog;
        comments = new ArrayList<CommentInfo>();
        this.sourceType = type;
        this.target = target;
        this.threadId = threadId;
        this.reversed = reversed;
    }

    public final void setTarget(final String id, final String feedUserId)
    {
        this.objectId = id;
        this.feedUserId = feedUserId;
    }

    public final void clear()
    {
        comments.clear();
        placeholderShown = false;
    }
    
    /**
     * Keeps at most two entries. While fewer than two are stored and no placeholder is shown, the
     * comment is appended; otherwise the first entry is dropped before appending. Example: [a, b]
     * plus c gives [b, c], and [placeholder] plus c gives [c].
     */
    public final void addComment(final CommentInfo comment)
    {
        if (comment == null) return;
        
        if(comments == null)
            comments = new ArrayList<CommentInfo>();
        if(comments.size()<2 && !placeholderShown)
            comments.add(comment);
        else
        {
            placeholderShown = false;
            comments.remove(0);
            comments.add(comment);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The base notification runs through runOnUiThread; with a non-Activity context no
        // notification is sent.
        if (context != null && context instanceof Activity)
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    CommentAdapter.super.notifyDataSetChanged();
                }
            });
    }

    /**
     * Rebuilds the list from scratch in reverse order: input [x, y, z] is stored as [z, y, x]. A
     * null or empty input instead stores one placeholder whose text comes from a string resource
     * and whose user and avatar ids are empty.
     */
    public final void setComments(final List<CommentInfo> comment)
    {
        comments = null;
        comments = new ArrayList<CommentInfo>();
        if (comment == null || comment.size() == 0)
        {
            // show a placeholder entry while there are no comments
            CommentInfo info = new CommentInfo();
            info.content = context.getResources().getString(
                    R.string.auto_comment_text);
            info.userAvatarId = "";
            info.userId = "";
            comments.add(info);
            placeholderShown = true;
        }
        else
        {
            placeholderShown = false;
            for (int index = comment.size() - 1; index >= 0; index--)
            {
                comments.add(comment.get(index));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null comments are ignored. A shown placeholder is removed first, then the comment goes to
     * the front.
     */
    public final void prependComment(final CommentInfo comment)
    {

        if (comments == null)
            comments = new ArrayList<CommentInfo>();
        if (comment == null)
            return;
        if(placeholderShown)
        {
            placeholderShown =false;
            comments.remove(0);
        }
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * Adds at the end, replacing the placeholder if one is shown.
     */
    public final void appendComment(final CommentInfo comment)
    {

        if (comments == null)
            comments = new ArrayList<CommentInfo>();
        if(placeholderShown)
        {
            placeholderShown =false;
            comments.remove(0);
            comments.add(comment);
        }
        else
            comments.add(comment);
        notifyDataSetChanged();
    }

    /**
     * Inserts the comment at the front before the server replies, then sends it to the server. The
     * reply is matched back to the comment by its waittingId.
     */
    public final void postComment(final CommentInfo comment)
    {
        if (comments == null)
            comments = new ArrayList<CommentInfo>();
        if(placeholderShown)
        {
            placeholderShown =false;
            comments.remove(0);
        }
        comments.add(0, comment);
        notifyDataSetChanged();
        CommonSerializable serial = new CommonSerializable();
        serial.id = comment.parrentId;
        serial.type = comment.parrentType;
        serial.text = comment.content;
        // The waittingId travels in the time field; it is the local key that onCommentSaved and
        // onCommentError search for.
        serial.time = comment.waittingId;
        ResponseListener listener = new ResponseListener() {

            @Override
            public void onResponse(final ServerResponse response)
            {
                // Only a non-null response with errorCode 0 counts as saved, and its id becomes
                // the comment's server id. A null response or any other code marks the comment as
                // failed.
                if (response != null)
                    if (response.errorCode == 0)
                    {
                        AddCommentResponse resp = (AddCommentResponse) response;
                        onCommentSaved(comment.waittingId, resp.id);
                    }
                    else
                        onCommentError(comment.waittingId);
                else
                    onCommentError(comment.waittingId);
            }
        };
        ServerCall.sendRequest(context, "CommentThing", serial, listener,
                AddCommentResponse.class);
    }

    /**
     * Removes only the first entry whose id equals the given one. Entries without an id, such as
     * comments still waiting for the server, never match. The counter, callback and broadcast
     * steps run only for a match.
     */
    public final void removeComment(final String id)
    {
        if (comments != null)
        {
            for (int index = 0; index < comments.size(); index++)
                if (comments.get(index).id != null
                        && comments.get(index).id.equals(id))
                {
                    comments.remove(index);
                    if(removeCallback!= null)
                        removeCallback.onResult(null);
                    // The static count is shared with CommentDialog and drops by one for each
                    // matched removal before being persisted.
                    CommentDialog.commentCount--;
                    updateCommentCount();
                    if(target == 1)
                    {
                        // For target 1 the new count is broadcast locally with threadId, so other
                        // screens can update their totals.
                        Intent intent = new Intent("com.ixsavan.idi.UPDATE_COMMENT");
                        CommonSerializable serial = new CommonSerializable();
                        serial.id = threadId;
                        serial.count = CommentDialog.commentCount;
                        intent.putExtra("PASSED_BACK_OBJECT", serial);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    break;
                }
            // Runs whether or not an entry matched, as do the refresh and the empty check below.
            CommentManager.getInstance().removeComment(id);
            notifyDataSetChanged();
            if(comments.size()==0)
                emptyCallback.onResult(null);
        }
    }

    /**
     * For target 1 the count is written only when objectId is non-null and non-empty, both to the
     * news feed and to the activity batch with feedUserId. For target 4 it goes into the
     * commentCount column of the event row for objectId. Other targets write nothing.
     */
    private void updateCommentCount()
    {
        if(target == 1)
        {
            if (!(objectId != null && !objectId.equals("")))
                return;
            NewsFeedOperations.updateCommentCount(context,
                    CommentDialog.commentCount, objectId);
            ActivityBatchBuilder
                    .updateCommentCount(context,
                            CommentDialog.commentCount, objectId, feedUserId);
        }
        else if(target == 4)
        {
            ContentResolver cr = context.getContentResolver();
            Uri uri = EventContract.getEventUri(objectId);
            ContentValues values = new ContentValues();
            values.put("commentCount", CommentDialog.commentCount);
            cr.update(uri, values, null, null);
        }
    }

    @Override
    public int getCount()
    {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Indexes the stored order; getView may display a mirrored entry at the same position.
     */
    @Override
    public Object getItem(final int index)
    {
        return comments.get(index);
    }

    @Override
    public long getItemId(final int index)
    {
        // The position doubles as the id.
        return index;
    }

    @Override
    public View getView(final int index, final View view, final ViewGroup vg)
    {
        // A recycled row carries its holder as a tag, so its ItemCommentLayout is built only once
        // and then rebound below.
        CommentViewHolder holder;
        if (view == null)
            holder = new CommentViewHolder();
        else
            holder = (CommentViewHolder) view.getTag();
        if (holder.layout == null)
        {
            if (dialog != null && reversed)
                holder.layout = new ItemCommentLayout(context,
                        comments.get(index), dialog, sourceType, target);
            else
                holder.layout = new ItemCommentLayout(context,
                        comments.get(getCount() - index - 1), dialog,
                        sourceType, target);
            if (itemClickListener != null)
                holder.layout.setOnClickListener(itemClickListener);
            // Delete requests from a row pass the comment id through to removeComment.
            holder.layout.deleteListener = new ResultListener()
            {
                @Override
                public void onResult(final Object data)
                {
                    removeComment((String)data);
                }

                @Override
                public boolean isFinished()
                {
                    return false;
                }
            };
            holder.layout.setTag(holder);
        }
        // Replaced on every bind. It finds the comment by id and applies command 0 (like when isDo
        // is true, unlike otherwise, adjusting likeCount by one) or command 1 (one more report). A
        // null id, an unknown id or any other command changes nothing.
        holder.layout.commentListener = new ResultHandler()
        {
            @Override
            public void handleResult(final String id, final int command,
                    final boolean isDo)
            {
                if (id == null)
                    return;
                CommentInfo info = null;
                for (int i = 0; i < comments.size(); i++)
                    if (comments.get(i).id != null
                            && comments.get(i).id.equals(id))
                    {
                        info = comments.get(i);
                        break;
                    }
                if (info != null)
                {
                    if (command == 0)
                    {
                        if (isDo)
                            info.likeCount += 1;
                        else
                            info.likeCount -= 1;
                        info.liked = isDo;
                    }
                    else if (command == 1)
                    {
                        info.reportCount += 1;
                        info.reported = true;
                    }
                    notifyDataSetChanged();
                }
            }
        };
        // With a dialog and not reversed, rows follow stored order; otherwise they are mirrored.
        // Example: with 3 comments, position 0 shows index 2.
        if (dialog != null && !reversed)
            holder.layout.setComment(comments.get(index));
        else
            holder.layout.setComment(comments.get(getCount() - index - 1));
        return holder.layout;
    }

    /**
     * Finds the pending comment by waittingId, stores its server id, clears isComment and uses the
     * waiting id as its commentDate. The count is persisted even when no entry matches.
     */
    public final void onCommentSaved(final long id, final String idStr)
    {
        for (int index = 0; index < comments.size(); index++)
            if (comments.get(index).waittingId == id)
            {
                comments.get(index).id = idStr;
                comments.get(index).isComment = false;
                comments.get(index).commentDate = id;
                notifyDataSetChanged();
                break;
            }
        updateCommentCount();
        notifyDataSetChanged();
    }

    /**
     * Only the first entry with that waittingId is flagged.
     */
    public final void onCommentError(final long id)
    {
        LogTags.logWarning("comment error. id: " + id);
        for (int index = 0; index < comments.size(); index++)
            if (comments.get(index).waittingId == id)
            {
                comments.get(index).isError = true;
                break;
            }
        notifyDataSetChanged();
    }

    /**
     * Built without a Looper, so it handles messages on the thread that created the adapter.
     * msg.obj must be a Bundle holding "wait_id" and an AddCommentResponse under
     * "PASSED_BACK_OBJECT". The saved-or-failed rules match those in postComment.
     */
    public Handler uiHandler = new Handler()
                             {
                                 @Override
                                 public void handleMessage(final Message msg)
                                 {
                                     Bundle bundle = (Bundle) msg.obj;
                                     long tmpId = bundle.getLong("wait_id");
                                     AddCommentResponse raw = (AddCommentResponse) bundle
                                             .getSerializable("PASSED_BACK_OBJECT");
                                     if (raw == null)
                                         onCommentError(tmpId);
                                     else if (raw.errorCode == 0)
                                     {
                                         onCommentSaved(tmpId, raw.id);
                                     }
                                     else
                                         onCommentError(tmpId);
                                 }
                             };
}
