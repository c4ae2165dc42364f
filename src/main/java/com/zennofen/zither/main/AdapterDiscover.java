/*
 * Shows a discover list whose first row can be an auto-cycling picture carousel, with one row per
 * discover result below it. The carousel appears only when the picture list is non-null, and in
 * that case every result row sits one position lower. getItemViewType decides which of the two
 * layouts a position gets, and getView inflates or recycles the matching holder before filling it.
 * The carousel's page-change listener records the shown page, and its click listener reads that
 * page to open the matching picture in AcDiscoverDetail. setSlidlerStopAutoCycle and
 * setSliderStartCycle reach the slider through the last carousel holder that getView handled.
 */
package com.zennofen.zither.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.DiscoverPicPO;
import com.zennofen.zither._entity.DiscoverResultPO;
import com.zennofen.zither._sundry.ImageLoaderFn;
import com.zennofen.zither._sundry.ImageLoaderListener;
import com.zennofen.zither.group.AcDiscoverDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Discover ListView 的 Adapter
 */

public class AdapterDiscover extends BaseAdapter {

    /**
     * Carousel source: when non-null, it takes row 0 and shifts every result row down by one.
     */
    private List<DiscoverPicPO> mDiscoverPicPOList;
    private List<DiscoverResultPO> mdiscoverResultPOList;
    private Context mContext;
    /**
     * Page index last reported by the slider's page-change listener; the slider click listener
     * reads it to choose which picture to open.
     */
    private int mRollSelectedIndex;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageLoaderFn.getInstance().setDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new ImageLoaderListener();

    private static final int LVTYPE_rollImg = 0;
    private static final int LVTYPE_lv = 1;

    /**
     * Holder of the most recently inflated or recycled carousel row, kept as a field so the public
     * cycle methods can reach its slider; it stays null until getView has produced a carousel row.
     */
    private ViewHolder_roll viewHolder_roll = null;

    public AdapterDiscover(Context context,
                           List<DiscoverPicPO> picList,
                           List<DiscoverResultPO> resultList) {
        mContext = context;
        mDiscoverPicPOList = picList;
        mdiscoverResultPOList = resultList;
    }

    @Override
    public int getCount() {
        // Example: 3 results and a non-null picture list give 4 rows; null results with a picture
        // list give only the carousel row; both null give 0.
        return mdiscoverResultPOList == null ? (mDiscoverPicPOList == null ? 0 : 1) :
                (mDiscoverPicPOList == null ? mdiscoverResultPOList.size() :mdiscoverResultPOList.size()+1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the list-row type; only position 0 with a non-null picture list becomes the
        // carousel type.
        int type = 1;
        switch (position){
            case 0:
                if(mDiscoverPicPOList!=null){
                    type = LVTYPE_rollImg;
                }
                break;
        }
        return type;
    }

    @Override
    public Object getItem(int i) {
        // Returns no item object; getView reads rows straight from the two lists by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Shared holder field that getView reassigns on every call for a list row before writing to
     * it, so its value only matters within one call.
     */
    private ViewHolder_lv holder_lv = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            switch (getItemViewType(position)) {
                case LVTYPE_rollImg:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_lvi_roll, null);
                    viewHolder_roll = new ViewHolder_roll();
                    viewHolder_roll.roolSlider = (SliderLayout) convertView.findViewById(R.id.discover_lvi_slider);
                    convertView.setTag(viewHolder_roll);
                    //处理轮播数据
                    for (int ix = 0; ix < mDiscoverPicPOList.size(); ++ix) {
                        final DiscoverPicPO discoverPicPO_roll = mDiscoverPicPOList.get(ix);
                        TextSliderView textSliderView = new TextSliderView(mContext);
                        textSliderView.description(discoverPicPO_roll.getTitle())
                                .image(discoverPicPO_roll.getPic())
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(new OnSliderClickListener_imp());
                        viewHolder_roll.roolSlider.addSlider(textSliderView);
                    }

                    viewHolder_roll.roolSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    viewHolder_roll.roolSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                    viewHolder_roll.roolSlider.setCustomAnimation(new DescriptionAnimation());
                    // Auto-cycle interval of 4000 ms between pages.
                    viewHolder_roll.roolSlider.setDuration(4000);
                    // Keeps mRollSelectedIndex in step with the shown page, which the slider click
                    // listener depends on.
                    viewHolder_roll.roolSlider.addOnPageChangeListener(new OnPageChangeListener_imp());

                    //点击轮播区域本身不做处理
                    viewHolder_roll.roolSlider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
                case LVTYPE_lv:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_lvi, null);
                    holder_lv = new ViewHolder_lv();
                    holder_lv.cntTV = (TextView) convertView.findViewById(R.id.discover_lvi_TV);
                    holder_lv.cntIV = (ImageView) convertView.findViewById(R.id.discover_lvi_IV);
                    holder_lv.noticeTypeTV = (TextView) convertView.findViewById(R.id.discover_lvi_typeTV);
                    convertView.setTag(holder_lv);
                    break;
            }
        }else{
            switch (getItemViewType(position)){
                case LVTYPE_rollImg:
                    // A recycled view carries the holder set as its tag at inflation. Because
                    // getViewTypeCount reports 2 types, the ListView only hands back a view of the
                    // same type, so the cast matches.
                    viewHolder_roll = (ViewHolder_roll) convertView.getTag();
                    break;
                case LVTYPE_lv:
                    holder_lv = (ViewHolder_lv) convertView.getTag();
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case LVTYPE_rollImg:
                break;
            case LVTYPE_lv:
                // 轮播占用第 0 行时，列表数据需偏移一位
                int index = (mDiscoverPicPOList!=null) ? 1 : 0 ;
                DiscoverResultPO discoverResultPO = mdiscoverResultPOList.get(position-index);
                holder_lv.cntTV.setText(discoverResultPO.getTitle());

                imageLoader.displayImage(discoverResultPO.getPic(), holder_lv.cntIV, options, animateFirstListener);

                // Maps the type code to a badge label and background. Any code outside 1, 2, 3, 5
                // and 6 clears both, so a recycled row never keeps the previous row's badge.
                switch (discoverResultPO.getType()){
                    case 1:
                        holder_lv.noticeTypeTV.setText("文章");
                        holder_lv.noticeTypeTV.setBackgroundResource(R.drawable.discover_article);
                        break;
                    case 2:
                        holder_lv.noticeTypeTV.setText("音频");
                        holder_lv.noticeTypeTV.setBackgroundResource(R.drawable.discover_audio);
                        break;
                    case 3:
                        holder_lv.noticeTypeTV.setText("视频");
                        holder_lv.noticeTypeTV.setBackgroundResource(R.drawable.discover_video);
                        break;
                    case 5:
                        holder_lv.noticeTypeTV.setText("课程");
                        holder_lv.noticeTypeTV.setBackgroundResource(R.drawable.discover_course);
                        break;
                    case 6:
                        holder_lv.noticeTypeTV.setText("活动");
                        holder_lv.noticeTypeTV.setBackgroundResource(R.drawable.discover_activity);
                        break;
                    default:
                        holder_lv.noticeTypeTV.setText("");
                        holder_lv.noticeTypeTV.setBackgroundResource(0);
                        break;
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolder_roll{
        private SliderLayout roolSlider;
    }
    private static class ViewHolder_lv{
        private TextView cntTV;
        private ImageView cntIV;
        private TextView noticeTypeTV;
    }

    /**
     * 轮播翻页监听
     */
    private class OnPageChangeListener_imp implements ViewPagerEx.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Records the newly shown page so a later slider click opens the matching picture.
            mRollSelectedIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 轮播点击监听
     */
    private class OnSliderClickListener_imp implements BaseSliderView.OnSliderClickListener {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Intent intent = new Intent(mContext, AcDiscoverDetail.class);
            // Sends the whole DiscoverPicPO, cast to Serializable, for the last selected page
            // index.
            intent.putExtra("discoverPicPO", (Serializable)mDiscoverPicPOList.get(mRollSelectedIndex));
            mContext.startActivity(intent);
        }
    }

    /***********************************对外方法***********************************/
    public void setSlidlerStopAutoCycle(){
        // Does nothing until getView has built a carousel row.
        if(viewHolder_roll!=null&&viewHolder_roll.roolSlider!=null) {
            viewHolder_roll.roolSlider.stopAutoCycle();
        }
    }
    public void setSliderStartCycle(){
        // Resumes cycling on the same slider that the stop method acts on.
        if(viewHolder_roll!=null&&viewHolder_roll.roolSlider!=null) {
            viewHolder_roll.roolSlider.startAutoCycle();
        }
    }
}
