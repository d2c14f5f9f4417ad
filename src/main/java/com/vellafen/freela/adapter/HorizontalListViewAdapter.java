/*
 * Feeds an endless horizontal strip of floating cards built from MapData items. getCount reports
 * Integer.MAX_VALUE and every lookup wraps the position modulo the list size, so the items repeat
 * forever. Each getView call draws fresh random indexes into fixed tables to pick card size,
 * margins, balloon colour, swing delay and tilt. It then sizes the nested layouts to match, starts
 * looping scale and swing animations, and loads the picture with Glide. A touch listener on the
 * photo frame tells taps from drags using touch fields shared by all rows, and reports taps to the
 * listener set through setOnItemDetailsClickListener.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.MyImageCache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.SwingAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HorizontalListViewAdapter extends BaseAdapter {
    private ImageLoader.ImageListener listener;
	private List<MapData> mCloudItems = new ArrayList<MapData>();

	/**
	 * These lookup tables are indexed by the random numbers drawn in getView. randomPicSize is
	 * converted from dp, the margin tables are applied as raw pixels, randomDely is an animation
	 * start offset in milliseconds, and randomLeft holds the swing bounds.
	 */
	private int[] randomPicMarginTop = {10,30,50};
    private int[] randomPicSize = {100,200,250};
    private int[] randomMargin = {60,80,100,120,40,50};
    private int[] randomParentTop = {0,100,200,300};
    private int[] randomDurtion = {5000,6000,6500,7000};
    private int[] randomDely = {300,500,700,900};
    private float[] randomLeft = {-14.f,-12.f,12.f,14.f};
    private int[] randomBall = {R.drawable.ar_ball_red,R.drawable.ar_blue_ball,R.drawable.ar_blues_ball,R.drawable.ar_yellow_ball,R.drawable.ar_green_ball};

    private RequestQueue queue = null;
    private static RequestQueue sharedQueue;
    /**
     * Lazily creates one Volley queue for all adapter instances. It is synchronized so concurrent
     * first calls do not build two, and uses the application context so the static field holds no
     * activity.
     */
    private static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }
    private LayoutInflater mInflater;
	private ImageLoader imageLoader;
    private int[] picMarginTop = null;
    private int[] picSize = null;
    private int   selectIndex = -1;

    private Context      mContext;
	
	/**
	 * The adapter keeps the caller's list object itself. That list must be non-null and hold at
	 * least one item before getView runs, because every position is reduced modulo its size and a
	 * size of 0 would divide by zero.
	 */
	public HorizontalListViewAdapter(Context context, List<MapData> mCloudItem) {
		mContext = context;
        // This only empties the field's initial list, which the next line replaces.
        mCloudItems.clear();
        mCloudItems = mCloudItem;
        queue = getSharedQueue(context);
        imageLoader = new ImageLoader(queue, new MyImageCache());
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        picSize = new int[mCloudItems.size()];
        picMarginTop = new int[mCloudItems.size()];
	}

	@Override
	public int getCount() {
		// Reports an effectively unbounded count so the strip never reaches an end; the real item
		// is chosen by position modulo the list size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not the MapData item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * Touch tracking is shared by every row's listener, so only one gesture's distance and start
     * time are held at once.
     */
    float DownX=0,DownY=0,moveX=0,moveY=0;
    long currentMS =0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Fresh picks for each bind. random and random1 are 0 to 2, and random2 is 0 or 1, so only
        // the first two randomMargin entries (60 and 80) are ever used. random3 and random4 are 0
        // to 3, and random5 is 0 to 4. random4 indexes both randomParentTop and randomDely, so a
        // card at top offset 0 always swings after 300 ms and one at 300 after 900 ms.
        Random rand = new Random();
        int random = rand.nextInt(3);
        int random1 = rand.nextInt(3);
        int random2 = rand.nextInt(2);
        int random3 = rand.nextInt(4);
        int random4 = rand.nextInt(4);
        int random5 = rand.nextInt(5);
        float leftX;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_items);
			holder.img_hor_image = (ImageView) convertView.findViewById(R.id.img_hor_image);
			holder.img_balloon = (ImageView) convertView.findViewById(R.id.img_balloon);
			holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			holder.ll_imagenear = (LinearLayout) convertView.findViewById(R.id.ll_imagenear);
            holder.ll_hor_collect = (LinearLayout) convertView.findViewById(R.id.ll_hor_collect);
            holder.listitem_tv_coolectnum = (TextView) convertView.findViewById(R.id.listitem_tv_coolectnum);
            convertView.setTag(holder);
        } else {
			holder = (ViewHolder) convertView.getTag();
		}
        // selectIndex starts at -1 and a modulo result is never negative, so no row is selected
        // unless that field changes.
        if (position%mCloudItems.size()== selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }

        int picSizeView =   ScreenUtils.dip2px(SysApplication.getContext(), randomPicSize[random]);
        // Height keeps a 470:658 ratio to the width; with picSizeView at 500 px it is 500*470/658
        // = 357 px after integer division.
        int picSizeheight =  picSizeView*470/658;
        int margtop = randomPicMarginTop[random1];
        // The branches compare picSizeView with the same dip2px conversions used to pick it, so
        // one branch runs per chosen size. Each branch scales the badge, photo frame, photo, small
        // icon and balloon from that size.
        if (picSizeView==ScreenUtils.dip2px(SysApplication.getContext(), 250)){
            //收藏数据
            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(picSizeView, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A large negative top margin lifts the collect badge above the card. For 500 px,
            // -(50+357)*2.25 = -915.75, truncated to -915, plus 100 gives -815 px.
            llparam.setMargins(randomMargin[random2], (int)(-(picSizeView/10+picSizeheight)*2.25)+picSizeView/10*2, 0, 0);
            llparam.gravity = Gravity.CENTER;
            holder.ll_hor_collect.setLayoutParams(llparam);
            holder.listitem_tv_coolectnum.setTextSize(10);
            // For this size the badge pulses with sato1 and the frame with sato0; each helper
            // hands one shared ScaleAnimation object to every view it is given.
            ScaleAnimation1(holder.ll_hor_collect,500);
            //照片位置
            LinearLayout.LayoutParams llparam3 = new LinearLayout.LayoutParams(picSizeView*9/20, picSizeheight*7/10);
            llparam3.setMargins(0, 0, 0,  margtop);
            llparam3.gravity = Gravity.CENTER;
            holder.ll_imagenear.setLayoutParams(llparam3);
            ScaleAnimation(holder.ll_imagenear, 500);
            //照片
            LinearLayout.LayoutParams llparam4 = new LinearLayout.LayoutParams(picSizeView*2/5, picSizeView*2/5);
            llparam4.setMargins(0, picSizeView/16, 0, 0);
            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImage.setLayoutParams(llparam4);
            LinearLayout.LayoutParams llparam7 = new LinearLayout.LayoutParams(picSizeView/18, picSizeView/18);
            holder.img_hor_image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.img_hor_image.setLayoutParams(llparam7);

            //小球
            LinearLayout.LayoutParams llparam9 = new LinearLayout.LayoutParams((int)(picSizeView*0.35), (int)(ScreenUtils.getScreenHeight(SysApplication.getContext())*0.3));
            llparam9.gravity=Gravity.CENTER;
            holder.img_balloon.setLayoutParams(llparam9);
            holder.img_balloon.setBackgroundResource(randomBall[random5]);

            leftX = randomLeft[random3];
           // Swings between symmetric bounds, for example -12 to 12 when randomLeft yields -12,
           // starting after the random delay.
           rotationX(holder.img_balloon,randomDely[random4],leftX ,-leftX);

        }else if (picSizeView == ScreenUtils.dip2px(SysApplication.getContext(), 200)){
            //收藏数据
            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(picSizeView, LinearLayout.LayoutParams.WRAP_CONTENT);
            llparam.setMargins(randomMargin[random2], (int)(-(picSizeView/10+picSizeheight)*2.88)+picSizeView/10*2, 0, 0);
            llparam.gravity = Gravity.CENTER;
            holder.ll_hor_collect.setLayoutParams(llparam);
            holder.listitem_tv_coolectnum.setTextSize(8);
            ScaleAnimation1(holder.ll_hor_collect,500);

            //照片位置
            LinearLayout.LayoutParams llparam3 = new LinearLayout.LayoutParams(picSizeView*9/20, picSizeheight*7/10);
            llparam3.setMargins(0, 0, 0, margtop);
            llparam3.gravity = Gravity.CENTER;
            holder.ll_imagenear.setLayoutParams(llparam3);
            ScaleAnimation(holder.ll_imagenear,500);
            //照片
            LinearLayout.LayoutParams llparam4 = new LinearLayout.LayoutParams(picSizeView*2/5, picSizeView*2/5);
            llparam4.setMargins(0, picSizeView/15, 0, 0);
            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImage.setLayoutParams(llparam4);

            LinearLayout.LayoutParams llparam8 = new LinearLayout.LayoutParams(picSizeView/16, picSizeView/16);
            holder.img_hor_image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.img_hor_image.setLayoutParams(llparam8);

            //小球
            LinearLayout.LayoutParams llparam9 = new LinearLayout.LayoutParams((int)(picSizeView*0.4), (int)(ScreenUtils.getScreenHeight(SysApplication.getContext())*0.27));
            llparam9.gravity=Gravity.CENTER;
            holder.img_balloon.setLayoutParams(llparam9);
            holder.img_balloon.setBackgroundResource(randomBall[random5]);

            leftX = randomLeft[random3];
            rotationX(holder.img_balloon,randomDely[random4],leftX ,-leftX);

        }else if (picSizeView==ScreenUtils.dip2px(SysApplication.getContext(), 100)) {

            //收藏数据
            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(picSizeView, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The smallest card uses a steeper factor. With picSizeView at 200 px and height 142,
            // -(20+142)*6.08 = -984.96 truncates to -984, and adding 20*1.5 = 30 gives -954 px.
            llparam.setMargins(randomMargin[random2], (int)((int)(-(picSizeView/10+picSizeheight)*6.08)+picSizeView/10*1.5), 0, 0);
            llparam.gravity = Gravity.CENTER;
            holder.ll_hor_collect.setLayoutParams(llparam);
            holder.listitem_tv_coolectnum.setTextSize(8);
            // Unlike the larger sizes, the badge here gets sato0 and the frame gets sato2.
            ScaleAnimation(holder.ll_hor_collect, 500);
            //照片位置
            LinearLayout.LayoutParams llparam3 = new LinearLayout.LayoutParams(picSizeView*9/20, picSizeheight*3/4);
            llparam3.setMargins(0, 0, 0,  margtop);
            llparam3.gravity = Gravity.CENTER;
            holder.ll_imagenear.setLayoutParams(llparam3);
            ScaleAnimation2(holder.ll_imagenear, 500);
            //照片
            LinearLayout.LayoutParams llparam4 = new LinearLayout.LayoutParams(picSizeView*2/5, picSizeView*2/5);
            llparam4.setMargins(0, picSizeView/12, 0, 0);
            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImage.setLayoutParams(llparam4);
            LinearLayout.LayoutParams llparam5 = new LinearLayout.LayoutParams(picSizeView/12, picSizeView/12);
            holder.img_hor_image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.img_hor_image.setLayoutParams(llparam5);
            //小球
            LinearLayout.LayoutParams llparam9 = new LinearLayout.LayoutParams((int)(picSizeView*0.55), (int)(ScreenUtils.getScreenHeight(SysApplication.getContext())*0.19));
            llparam9.gravity=Gravity.CENTER;
            holder.img_balloon.setLayoutParams(llparam9);
            holder.img_balloon.setBackgroundResource(randomBall[random5]);

            leftX = randomLeft[random3];
            rotationX(holder.img_balloon,randomDely[random4],leftX ,-leftX);

        }
        //最大容器
        int llparentL = (int)(picSizeView +  ScreenUtils.dpToPx(SysApplication.getContext(),120));
        LinearLayout.LayoutParams llparam2 = new LinearLayout.LayoutParams(llparentL,(int)(ScreenUtils.getScreenHeight(SysApplication.getContext())*1));
        llparam2.setMargins(randomMargin[random2], randomParentTop[random4],0,0);
        llparam2.gravity = Gravity.CENTER_HORIZONTAL;
        holder.ll_parent.setLayoutParams(llparam2);

		// URLs containing ".gif" are loaded as animated GIFs; all others as still images. The URL
		// must not be null.
		if(mCloudItems.get(position%mCloudItems.size()).getDetilschartUrl().contains(".gif")){
            Glide.with(SysApplication.getContext()).load(mCloudItems.get(position % mCloudItems.size()).getDetilschartUrl()).asGif().into(holder.mImage);
        }else {
            Glide.with(SysApplication.getContext()).load(mCloudItems.get(position % mCloudItems.size()).getDetilschartUrl()).into(holder.mImage);
        }
        holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Recreated on every bind because position is captured. The listener reports the raw
        // adapter position, so the receiver must reduce it modulo the item count itself.
        holder.ll_imagenear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //当手指离开的时候，看一下移动距离有没有超过某个值，有，说明是拖动，
                        //没有，说明是点击
                        if (System.currentTimeMillis() - currentMS > 200) {
                            if (moveX > 20 || moveY > 20) {
                                return true;
                            }
                        }
                        // mOnItemDetailsListener must have been set or this throws a
                        // NullPointerException. Returning false afterwards leaves the up event to
                        // the frame's own handling.
                        mOnItemDetailsListener.onOnitemClick(position);
                        break;
                }
                return false;
            }
        });

        // Registering a click listener makes the frame clickable, so it consumes ACTION_DOWN and
        // keeps receiving the move and up events the touch listener needs; the handler itself does
        // nothing.
        holder.ll_imagenear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

            // A blank count clears the text and hides the badge. A count of exactly "0" is written
            // but hidden, and any other value shows the badge.
            if (!StringUtils.isBlank(mCloudItems.get(position%mCloudItems.size()).getCollectNum())) {
                holder.listitem_tv_coolectnum.setText(mCloudItems.get(position % mCloudItems.size()).getCollectNum());
                if (mCloudItems.get(position % mCloudItems.size()).getCollectNum().equals("0")) {
                    holder.ll_hor_collect.setVisibility(View.GONE);
                } else {
                    holder.ll_hor_collect.setVisibility(View.VISIBLE);
                }
            } else {
                holder.listitem_tv_coolectnum.setText("");
                holder.ll_hor_collect.setVisibility(View.GONE);
            }


		return convertView;
	}

    /**
     * Receives the raw, unwrapped adapter position of a tapped card.
     */
    public interface onItemClickListener{
		void onOnitemClick(int position);
	}

    private onItemClickListener mOnItemDetailsListener;
	public void setOnItemDetailsClickListener(onItemClickListener mOnItemDeleteListener) {
		this.mOnItemDetailsListener = mOnItemDeleteListener;
	}

    private SwingAnimation swingAnimation;
    /**
     * Builds a new SwingAnimation pivoted at the view's horizontal centre and bottom edge, looping
     * every 6 s after the given delay. The field keeps only the most recently built one.
     */
    private void rotationX(final View view,int delay,float from,float to){
        swingAnimation = new SwingAnimation(0,from ,to ,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        // 摇动时长
        swingAnimation.setDuration(6000L);
        // 循环摇动
        swingAnimation.setRepeatCount(Animation.INFINITE);
        swingAnimation.setFillAfter(false);
        //延时摇动
        swingAnimation.setStartOffset(delay);
        view.startAnimation(swingAnimation);
    }

    /**
     * Holds views looked up once at inflation and reused through the row's tag.
     */
    private static class ViewHolder {
        private LinearLayout ll_parent;
        private LinearLayout ll_imagenear;
		private ImageView mImage;
		private ImageView img_balloon;
        private ImageView img_hor_image;
        private TextView listitem_tv_coolectnum;
        private LinearLayout ll_hor_collect;
    }
    /**
     * One instance is shared by every view passed to ScaleAnimation. It squeezes width to 80% and
     * back about the centre with height unchanged, taking 5 s per half-cycle and looping after the
     * given offset.
     */
    private ScaleAnimation sato0 = new ScaleAnimation(1, 0.8f, 1, (float) 1.0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private void ScaleAnimation(final View view,int delay) {
        sato0.setRepeatCount(Animation.INFINITE);
        sato0.setFillAfter(false);
        sato0.setStartOffset(delay);
        sato0.setDuration(5000L);//时间间隔
        sato0.setRepeatMode(Animation.REVERSE); //自动恢复

        view.startAnimation(sato0);
    }

    /**
     * Follows the same pattern as sato0 but narrows width only to 90%.
     */
    private ScaleAnimation sato1 = new ScaleAnimation(1, 0.9f,  1,(float)1.0, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
    private void ScaleAnimation1(final View view,int delay){
        sato1.setRepeatCount(Animation.INFINITE);
        sato1.setFillAfter(false);
        sato1.setStartOffset(delay);
        sato1.setDuration(5000L);//时间间隔
        sato1.setRepeatMode(Animation.REVERSE); //自动恢复

        view.startAnimation(sato1);
    }
    /**
     * Narrows width only to 93% and serves the smallest card's photo frame.
     */
    private ScaleAnimation sato2 = new ScaleAnimation(1, 0.93f, 1, (float) 1.0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private void ScaleAnimation2(final View view,int delay){
        sato2.setRepeatCount(Animation.INFINITE);
        sato2.setFillAfter(false);
        sato2.setStartOffset(delay);
        sato2.setDuration(5000L);//时间间隔
        sato2.setRepeatMode(Animation.REVERSE); //自动恢复

        view.startAnimation(sato2);
    }
}
