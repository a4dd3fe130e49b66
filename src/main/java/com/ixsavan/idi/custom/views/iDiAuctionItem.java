/*
 * setAuction stores the row position, applies the mode and fills the views from the AuctionEntity.
 * Both branches set the icon, name, address, price and status, so calling it again for another
 * auction replaces what was shown. The row and the buy button share one onClick, which picks the
 * listener by the view that was clicked.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.AuctionEntity;

import unnamed.CommonUtils;
import unnamed.ResultListener;

/**
 * A row of the auctions list. Mode 0 (current auctions) shows the end date, the buyer count and a
 * buy button (or the user's offer); mode 1 (past auctions) shows who bought the place. A tap on the
 * row calls placeListener, a tap on the button priceListener, both with the row position.
 */
public class iDiAuctionItem extends RelativeLayout implements View.OnClickListener {
    public ResultListener placeListener;
    public ResultListener priceListener;

    private final PlaceIconImageView placeIcon;
    private final iDiTextView nameText;
    private final iDiTextView addressText;
    private final iDiTextView priceText;
    private final iDiTextView statusText;
    private final iDiButton buyButton;
    /**
     * Holds the position from the last setAuction call; it is passed to whichever listener fires.
     */
    private int position;

    public iDiAuctionItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_auction, this, true);
        placeIcon = (PlaceIconImageView) findViewById(R.id.auction_place_icon);
        nameText = (iDiTextView) findViewById(R.id.auction_place_name);
        addressText = (iDiTextView) findViewById(R.id.auction_place_address);
        priceText = (iDiTextView) findViewById(R.id.auction_price);
        statusText = (iDiTextView) findViewById(R.id.auction_status);
        buyButton = (iDiButton) findViewById(R.id.auction_buy);
        buyButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public final void setMode(int mode) {
        // Any mode other than 0 hides the buy button and frees its space (GONE).
        buyButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    public final void setAuction(AuctionEntity auction, int position, int mode) {
        this.position = position;
        setMode(mode);
        if (auction.place != null) {
            placeIcon.setVisibility(View.VISIBLE);
            placeIcon.loadIcon(auction.place.category, 1);
            nameText.setText(auction.place.name);
            addressText.setText(auction.place.address);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            placeIcon.setVisibility(View.INVISIBLE);
            nameText.setText("");
            addressText.setText("");
        }
        String price = CommonUtils.formatThousands(auction.price);
        priceText.setText(getContext().getString(R.string.auction_item_price, price));
        if (mode == 0) {
            // The status line joins the deadline text and the buyer-count text with " · ".
            statusText.setText(getContext().getString(R.string.auction_item_deadline,
                    CommonUtils.formatDateWithPattern(auction.deadline, "dd/MM/yyyy")) + " · "
                    + getContext().getString(R.string.auction_item_buyers, auction.buyer_count));
            // When the user is already buying, the button shows their own offer, formatted like
            // the price, instead of the buy label.
            buyButton.setText(auction.buying ? getContext().getString(R.string.auction_item_my_price,
                    CommonUtils.formatThousands(auction.myPrice)) : getContext().getString(R.string.auction_item_buy));
        } else {
            // A past auction with no buyer shows an empty status.
            statusText.setText(auction.buyer != null
                    ? getContext().getString(R.string.auction_item_winner, auction.buyer.name) : "");
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that does not come from buyButton, which means the row itself, goes to
        // placeListener.
        ResultListener listener = v == buyButton ? priceListener : placeListener;
        if (listener != null) {
            listener.onResult(position);
        }
    }
}
