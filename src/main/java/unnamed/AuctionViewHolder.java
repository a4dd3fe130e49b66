/*
 * Keeps a row's item view and its owning adapter together on the view's tag.
 */
package unnamed;

import com.ixsavan.idi.custom.views.iDiAuctionItem;

final class AuctionViewHolder
{
	iDiAuctionItem itemView;
	final AuctionAdapter adapter;
	
	AuctionViewHolder(AuctionAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
