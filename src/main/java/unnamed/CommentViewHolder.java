/*
 * Row tag that lets CommentAdapter reuse a row's ItemCommentLayout.
 */
package unnamed;

import com.ixsavan.idi.custom.views.ItemCommentLayout;

public final class CommentViewHolder
{
	public ItemCommentLayout layout;
}
