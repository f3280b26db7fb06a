// Stand-in for EaseUI's EaseChatRow (not served by any registry): one message row built in code (time, avatar, nick, bubble); subclasses fill the bubble.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * onInflateView and onFindViewById run from this constructor (subclass fields set there must
 * have no initializer); onSetUpView runs each time the row shows a message.
 */
public abstract class EaseChatRow extends LinearLayout {
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    /**
     * This stub row has only time, avatar, nick and bubble; EaseUI's EaseChatRow also has views
     * for a sent message's progress, send failure and read or delivered receipts, and none of
     * these exist here.
     */
    protected final TextView timeStampView;
    protected final ImageView userAvatarView;
    protected final TextView usernickView;
    /** Subclasses put their content in here. */
    protected final FrameLayout bubbleLayout;
    private final LinearLayout contentRow;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private EaseChatRowPresenter presenter;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (8 * density);
        setOrientation(VERTICAL);
        setPadding(gap, gap / 2, gap, gap / 2);
        timeStampView = new TextView(context);
        timeStampView.setGravity(Gravity.CENTER);
        timeStampView.setTextColor(0xFF999999);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentRow = new LinearLayout(context);
        addView(contentRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int avatarSize = (int) (40 * density);
        contentRow.addView(userAvatarView, new LayoutParams(avatarSize, avatarSize));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setPadding(gap, 0, gap, 0);
        usernickView = new TextView(context);
        column.addView(usernickView);
        bubbleLayout = new FrameLayout(context);
        bubbleLayout.setPadding(gap, gap, gap, gap);
        column.addView(bubbleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentRow.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
                    presenter.onBubbleClick(EaseChatRow.this.message);
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
        userAvatarView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(EaseChatRow.this.message.getFrom());
                }
                return true;
            }
        });
        // Here the shared views already exist when onInflateView runs, so it only fills
        // bubbleLayout. In EaseUI the subclass inflates the whole row layout, chosen by send or
        // receive direction, and the base class then finds the time, avatar and nick views in it.
        onInflateView();
        onFindViewById();
    }

    /** Puts the row's content views into bubbleLayout. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Shows the current message in the content views. */
    protected abstract void onSetUpView();

    /**
     * Sent messages sit on the right (avatar last, green bubble), received ones on the left. The
     * time shows above the first message and after a gap of over five minutes.
     */
    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener,
                          EaseChatRowPresenter presenter) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.presenter = presenter;
        Object previous = position > 0 ? adapter.getItem(position - 1) : null;
        boolean showTime = !(previous instanceof EMMessage)
                || message.getMsgTime() - ((EMMessage) previous).getMsgTime() > TIME_GAP;
        timeStampView.setVisibility(showTime ? VISIBLE : GONE);
        timeStampView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getMsgTime())));
        boolean send = message.direct() == EMMessage.Direct.SEND;
        contentRow.removeView(userAvatarView);
        contentRow.addView(userAvatarView, send ? contentRow.getChildCount() : 0);
        ((LayoutParams) bubbleLayout.getLayoutParams()).gravity = send ? Gravity.END : Gravity.START;
        // The bubble gets a plain colour here, where EaseUI's rows use the bubble background
        // drawables set in their layouts.
        bubbleLayout.setBackgroundColor(send ? 0xFFB2E59A : 0xFFFFFFFF);
        EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
        boolean showNick = !send && message.getChatType() != EMMessage.ChatType.Chat;
        usernickView.setVisibility(showNick ? VISIBLE : GONE);
        if (showNick) {
            EaseUserUtils.setUserNick(message.getFrom(), usernickView);
        }
        onSetUpView();
    }
}
