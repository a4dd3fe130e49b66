/*
 * Backs an in-memory list of auctions, building one iDiAuctionItem per row in the mode given at
 * construction. Each row passes a position back through two listeners: one opens the auction's
 * place and the other opens a price dialog that bids through AuctionManager.buyAuction.
 * updateAuction merges bid state for one auction into the matching entry and redraws the list.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiAuctionItem;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.ArrayList;
import java.util.List;

public final class AuctionAdapter extends BaseAdapter {
	/**
	 * Null until the first appendItems or clearItems call; getCount treats null as empty.
	 */
	List<AuctionEntity> items;
	Context context;
	LayoutInflater inflater;
	AlertDialog dialog;
	public ResultListener callback;
	private int itemMode;

	public AuctionAdapter(Context context, int listMode) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemMode = listMode;
	}

	/**
	 * Adds to the end without notifying observers.
	 */
	public final void appendItems(List<AuctionEntity> list) {
		if (this.items == null) {
			this.items = new ArrayList<AuctionEntity>();
		}

		this.items.addAll(list);
	}

	public final void clearItems() {
		this.items = new ArrayList<AuctionEntity>();
		this.notifyDataSetChanged();
	}

	/**
	 * Copies myPrice, buyer_count and buying into the first entry whose id equals the given
	 * auction's id; observers are notified even when nothing matches.
	 */
	public final void updateAuction(AuctionEntity auction) {
		if (this.items == null)
			return;

		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).id.equals(auction.id)) {
				this.items.get(i).myPrice = auction.myPrice;
				this.items.get(i).buyer_count = auction.buyer_count;
				this.items.get(i).buying = auction.buying;
				break;
			}
		}

		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int arg0) {
		return getAuction(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	public final AuctionEntity getAuction(int position) {
		// Throws if no items were ever added or the position is out of range.
		return this.items.get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AuctionViewHolder viewHolder;
		// A new view gets its mode and holder once; a recycled view reuses the holder from its
		// tag.
		if (convertView == null) {
			viewHolder = new AuctionViewHolder(this);

			view = new iDiAuctionItem(context);
			((iDiAuctionItem) view).setMode(itemMode);
			viewHolder.itemView = (iDiAuctionItem) view;

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (AuctionViewHolder) view.getTag();
		}

		viewHolder.itemView.setAuction(getAuction(position), position, itemMode);

		// Listeners are reassigned on each bind. The item view passes an Integer position, and any
		// failure inside the handlers is swallowed.
		viewHolder.itemView.placeListener = new ResultListener() {

			@Override
			public void onResult(Object obj) {
				try {
					openPlace((Integer) obj);
				} catch (Exception ex) {
					ex.toString();
				}

			}

			@Override
			public boolean isFinished() {
				return false;
			}
		};

		viewHolder.itemView.priceListener = new ResultListener() {

			@Override
			public void onResult(Object obj) {
				try {
					showPriceDialog((Integer) obj);
				} catch (Exception ex) {
					ex.toString();
				}

			}

			@Override
			public boolean isFinished() {
				return false;
			}
		};

		return view;
	}

	/**
	 * Copies name, category, address and banner from the auction's place into a new PlaceEntity
	 * for the detail screen.
	 */
	public final void openPlace(int position) {
		PlaceEntity place = new PlaceEntity();
		place.name = getAuction(position).place.name;
		place.category = getAuction(position).place.category;
		place.address = getAuction(position).place.address;
		place.banner = getAuction(position).place.banner;
		place.id = getAuction(position).id;

		PlaceActions.openPlaceDetail(context, place);
	}

	public final void showPriceDialog(int position) {
		// A call while a previous dialog is still showing does nothing.
		if (dialog == null || !dialog.isShowing()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = View.inflate(context, R.layout.dialog_put_price_auction, null);
			builder.setView(view);

			iDiTextView tv_place_name = (iDiTextView) view.findViewById(R.id.place_name);
			iDiTextView tv_price = (iDiTextView) view.findViewById(R.id.price);
			iDiTextView tv_deadline = (iDiTextView) view.findViewById(R.id.deadline);
			iDiTextView buyer_count = (iDiTextView) view.findViewById(R.id.buyer_count);
			final iDiEditText et_put_price = (iDiEditText) view.findViewById(R.id.put_price);
			iDiTextView tv_buy_price = (iDiTextView) view.findViewById(R.id.buy_price);

			Button bt_put_price_ok = (Button) view.findViewById(R.id.bt_put_price_ok);

			if (getAuction(position) != null) {
				// A user who has already bid sees their price and a close button instead of the
				// input field.
				if(getAuction(position).buying) {
					et_put_price.setVisibility(View.GONE);
					tv_buy_price.setVisibility(View.VISIBLE);
					tv_buy_price.setText(context.getString(R.string.buy_price) + " " + getAuction(position).myPrice + ".");
					bt_put_price_ok.setText(context.getString(R.string.close));
				} else {
					et_put_price.setVisibility(View.VISIBLE);
					tv_buy_price.setVisibility(View.GONE);
				}
				tv_place_name.setText(CommonUtils.capitalize(getAuction(position).place.name));
				buyer_count.setText(getAuction(position).buyer_count + " người");
				tv_price.setText(CommonUtils.formatThousands(getAuction(position).price));
				tv_deadline.setText(CommonUtils.formatDateWithPattern(getAuction(position).deadline, "dd/MM/yyyy"));

				// The place owner sees neither input nor price, only a close button.
				if(getAuction(position).place.ownerId.equals(CurrentUserInfo.getUserInfo().getId())) {
					et_put_price.setVisibility(View.GONE);
					tv_buy_price.setVisibility(View.GONE);
					bt_put_price_ok.setText(context.getString(R.string.close));
				}
			}

			bt_put_price_ok.setOnClickListener(v -> {

				long price = 0;

				// These two cases only close the dialog. dialog is already assigned before any
				// click, since show follows create below.
				if (getAuction(position).buying || getAuction(position).place.ownerId.equals(CurrentUserInfo.getUserInfo().getId())) {
					dialog.dismiss();
					return;
				}

				try {
					// Empty or non-numeric input throws NumberFormatException, which returns and
					// leaves the dialog open.
					price = Long.parseLong(et_put_price.getText().toString());

					if (getAuction(position) != null) {
						// For an auction price of 100000, entering 90000 shows the low-price
						// toast, while entering 100000 sends the bid.
						if (price < getAuction(position).price) {
							CommonUtils.showToastResource(context, R.string.alert_low_price_auction);
						} else {

							final String auctionId = getAuction(position).id;
							CommonSerializable params = new CommonSerializable();
							params.id = auctionId;
							params.price = price;

							// The dialog closes only when the bid returns error code 0 and the
							// dialog is still showing.
							AuctionManager.buyAuction(context, auctionId, price, new AuctionCallback() {

								@Override
								public final void onResult(final int errorCode) {
									if (errorCode == 0 && dialog != null && dialog.isShowing())
										dialog.dismiss();
								}
							});

						}
					}

				} catch (NumberFormatException ex) {
					return;
				}
			});

			dialog = builder.create();
			dialog.show();
		}
	}

}
