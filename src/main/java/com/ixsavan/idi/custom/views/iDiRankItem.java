/*
 * One row of a ranking list: avatar, name, whole-number score and "#rank", or only a "more"
 * placeholder when given no entity. The current user's row gets a highlighted background and white
 * text; other rows get back the text colours captured at inflation, so a reused row never keeps
 * white. Only the one-argument constructor inflates the layout; with the other two, initViews must
 * run before setContent.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;

import unnamed.ProfileNavigator;

/**
 * The layout of users in a ranks list.
 * 
 */
public class iDiRankItem extends RelativeLayout
{
    RelativeLayout contentLayout;

    RelativeLayout moreLayout;

    RoundImageView avatarImage;

    UserNameTextView nameText;

    iDiTextView scoreText;

    iDiTextView rankText;

    /**
     * Captured in initViews before any color change, so other users' rows can return to them.
     */
    ColorStateList defaultNameColors;

    ColorStateList defaultScoreColors;

    ColorStateList defaultRankColors;

    public iDiRankItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public iDiRankItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public iDiRankItem(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Inflates item_ranks into this view, looks up the children and records their starting
     * colours.
     */
    public final void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ranks, this, true);

        contentLayout = (RelativeLayout) findViewById(R.id.rank_content);
        moreLayout = (RelativeLayout) findViewById(R.id.more);

        avatarImage = (RoundImageView) findViewById(R.id.iv_ranks_user_avatar);
        nameText = (UserNameTextView) findViewById(R.id.tv_ranks_user_name);
        scoreText = (iDiTextView) findViewById(R.id.tv_ranks_user_score);
        rankText = (iDiTextView) findViewById(R.id.tv_ranks_user_index);

        defaultNameColors = nameText.getTextColors();
        defaultScoreColors = scoreText.getTextColors();
        defaultRankColors = rankText.getTextColors();
    }

    public void setContent(final FriendEntity entity)
    {
        // No entity: the border and content are hidden and only the more placeholder shows.
        if (entity == null)
        {
            findViewById(R.id.border).setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.border).setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.more).setVisibility(View.GONE);

            avatarImage.setImageId(entity.avatar);
            nameText.setUserName(null, entity.name, null);

            // Math.floor returns a double, so it is cast to long to print the whole number only.
            // For example, 1234.7 gives "1234".
            String score = "" + (long) Math.floor(entity.score);
            scoreText.setText(score);
            // The rank is prefixed with "#", so 3 becomes "#3".
            rankText.setText("#" + entity.rank);

            // Compares with the signed-in user's id; entity.id must not be null.
            if (entity.id.equals(CurrentUserInfo.getUserInfo().getId()))
            {
                setBackgroundResource(R.drawable.idi_custom_button_background_2);

                nameText.setTextColor(Color.WHITE);
                rankText.setTextColor(Color.WHITE);
                scoreText.setTextColor(Color.WHITE);
            }
            else
            {
                setBackgroundResource(R.drawable.idi_custom_button_background_6);

                nameText.setTextColor(defaultNameColors);
                rankText.setTextColor(defaultRankColors);
                scoreText.setTextColor(defaultScoreColors);
            }

            // Each bind installs a new listener holding this entity, replacing the previous one.
            setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    ProfileNavigator.openProfile(getContext(), entity.id, entity.name);
                }
            });
        }

        // Asks for a new layout because visibility and content changed.
        requestLayout();
    }
}
