package com.vellafen.freela.cardslide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vellafen.freela.model.Topics;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards. The CardItemView children declared in the layout are the cards; the last one
 * is on top and the others peek out below it. The top card shows the current item; dragging it
 * sideways past a quarter of the panel's width throws it away (left or right) and the next item
 * comes up, a shorter drag puts it back, and a tap on it is reported as an item click.
 * <p>
 * The panel shows the list given to fillData itself, not a copy, so the indexes it reports are
 * indexes of the caller's list, and appendData adds to that list. Cards below the top one that
 * run past the end of the list show the list again from its start.
 */
public class CardSlidePanel extends ViewGroup {

	/** Card thrown to the left. */
	public static final int VANISH_TYPE_LEFT = 0;
	/** Card thrown to the right. */
	public static final int VANISH_TYPE_RIGHT = 1;

	private static final float SCALE_STEP = 0.05f;
	private static final int ANIM_DURATION = 200;

	/** The cards, top card first. */
	private List<CardItemView> viewList = new ArrayList<CardItemView>();
	private List<Topics> dataList = new ArrayList<Topics>();
	/** Index in dataList of the item on the top card. */
	private int index;
	private CardSwitchListener cardSwitchListener;

	private int touchSlop;
	private int stackOffset;
	private float downX;
	private float downY;
	private boolean touchingCard;
	private boolean dragging;
	private boolean animating;

	public CardSlidePanel(Context context) {
		this(context, null);
	}

	public CardSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		stackOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		viewList.clear();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof CardItemView) {
				viewList.add((CardItemView) child);
			}
		}
	}

	public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
		this.cardSwitchListener = cardSwitchListener;
	}

	/**
	 * Shows the list from its first item.
	 */
	public void fillData(List<Topics> list) {
		dataList = list;
		index = 0;
		for (CardItemView card : viewList) {
			card.animate().cancel();
			resetCard(card);
		}
		animating = false;
		bindCards();
		requestLayout();
		if (index < dataList.size() && cardSwitchListener != null) {
			cardSwitchListener.onShow(index);
		}
	}

	/**
	 * Adds the items after the ones being shown.
	 */
	public void appendData(List<Topics> list) {
		List<Topics> items = new ArrayList<Topics>(list);
		boolean noneShown = index >= dataList.size();
		dataList.addAll(items);
		bindCards();
		if (noneShown && index < dataList.size() && cardSwitchListener != null) {
			cardSwitchListener.onShow(index);
		}
	}

	private void bindCards() {
		int size = dataList.size();
		for (int p = 0; p < viewList.size(); p++) {
			CardItemView card = viewList.get(p);
			if (index >= size) {
				card.setVisibility(View.INVISIBLE);
			} else {
				card.fillData(dataList.get((index + p) % size));
				card.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}
		int stackHeight = stackOffset * Math.max(0, viewList.size() - 1);
		setMeasuredDimension(
				resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + stackHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int left = getPaddingLeft() + (available - child.getMeasuredWidth()) / 2;
				int top = getPaddingTop();
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
		applyStack();
	}

	/**
	 * Each card below the top one is a little smaller and lower, so that its bottom edge shows.
	 */
	private void applyStack() {
		for (int p = 1; p < viewList.size(); p++) {
			CardItemView card = viewList.get(p);
			float scale = 1f - p * SCALE_STEP;
			card.setPivotX(card.getWidth() / 2f);
			card.setPivotY(card.getHeight());
			card.setScaleX(scale);
			card.setScaleY(scale);
			card.setTranslationY(p * stackOffset);
		}
	}

	private void resetCard(CardItemView card) {
		card.setTranslationX(0);
		card.setTranslationY(0);
		card.setRotation(0);
		card.setScaleX(1f);
		card.setScaleY(1f);
	}

	private CardItemView topCard() {
		if (viewList.isEmpty() || index >= dataList.size()) {
			return null;
		}
		CardItemView top = viewList.get(0);
		return top.getVisibility() == View.VISIBLE ? top : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches on the top card belong to the panel, which tells a tap from a drag itself.
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && hitsTopCard(ev);
	}

	private boolean hitsTopCard(MotionEvent ev) {
		CardItemView top = topCard();
		if (top == null || animating) {
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		return x >= top.getLeft() && x < top.getRight() && y >= top.getTop() && y < top.getBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		CardItemView top = topCard();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchingCard = hitsTopCard(ev);
			dragging = false;
			downX = ev.getX();
			downY = ev.getY();
			return touchingCard;
		case MotionEvent.ACTION_MOVE:
			if (!touchingCard || top == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!dragging && Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				top.setTranslationX(dx);
				top.setTranslationY(dy);
				top.setRotation(getWidth() == 0 ? 0 : 10f * dx / getWidth());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!touchingCard || top == null) {
				return false;
			}
			touchingCard = false;
			if (!dragging) {
				if (cardSwitchListener != null) {
					cardSwitchListener.onItemClick(top.imageView, index);
				}
			} else {
				float moved = ev.getX() - downX;
				if (Math.abs(moved) > getWidth() / 4f) {
					vanish(top, moved > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
				} else {
					top.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIM_DURATION);
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (touchingCard && top != null) {
				top.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIM_DURATION);
			}
			touchingCard = false;
			dragging = false;
			return true;
		default:
			return touchingCard;
		}
	}

	private void vanish(final CardItemView top, final int type) {
		animating = true;
		float distance = getWidth() + top.getWidth();
		top.animate().translationX(type == VANISH_TYPE_RIGHT ? distance : -distance).setDuration(ANIM_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						onVanished(top, type);
					}
				});
	}

	/**
	 * The thrown card goes to the bottom of the stack and the next item comes up.
	 */
	private void onVanished(CardItemView card, int type) {
		animating = false;
		viewList.remove(card);
		viewList.add(card);
		resetCard(card);
		resetCard(viewList.get(0));
		// Drawing order follows child order, so the card goes back as the first child.
		removeView(card);
		addView(card, 0);
		int vanished = index;
		index++;
		boolean shown = index < dataList.size();
		if (cardSwitchListener != null) {
			cardSwitchListener.onCardVanish(vanished, type);
		}
		bindCards();
		applyStack();
		if (shown && index < dataList.size() && cardSwitchListener != null) {
			cardSwitchListener.onShow(index);
		}
	}

	/**
	 * What happens to the cards.
	 */
	public interface CardSwitchListener {
		/**
		 * The item at index is now on the top card.
		 */
		void onShow(int index);

		/**
		 * The card of the item at index was thrown away; type is VANISH_TYPE_LEFT or
		 * VANISH_TYPE_RIGHT.
		 */
		void onCardVanish(int index, int type);

		/**
		 * The top card, showing the item at index, was tapped.
		 */
		void onItemClick(View cardImageView, int index);
	}
}
