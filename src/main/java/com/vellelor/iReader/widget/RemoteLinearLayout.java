/*
 * Shows a sequence of book covers, usable inside RemoteViews layouts, filled from one of three
 * sources chosen by the data mode. Callers set the mode and supply lists through setRecentData or
 * setRecomendData, then call updateData, which clears the children and rebuilds them as cover and
 * spacer pairs. Recent and recommended covers load through Picasso. The bundled set comes from a
 * raw XML resource of book ids, with covers from assets, and is also used when the chosen list is
 * empty. Tapping a cover launches a reader deep link and, two seconds later, rebinds the
 * ServiceUtils connection if it has dropped.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@RemoteViews.RemoteView
public class RemoteLinearLayout extends LinearLayout implements IVivoWidgetBase {
    /***
     * 标识当前是推荐或者是我的书架栏目
     */
    private int index = 0;

    /**
     * Chooses which fill method updateData runs. It holds one of the ServiceUtils mode constants
     * and starts in recent mode; any other value leaves the layout empty after an update.
     */
    private int mDataMode = ServiceUtils.RECENT_DATA_MODE;

    /***
     * 热门推荐
     */
    private volatile List<RecomendBookBean.BookListDTO> mRecomendData = new ArrayList<>();

    /***
     * 最近阅读
     */
    private volatile List<RecentBookBean> mRecentData = new ArrayList<>();

    private LinkedList<View> childViews = new LinkedList<>();

    public RemoteLinearLayout(Context context) {
        super(context);
    }

    public RemoteLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {

    }

    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {

    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void updateWidgetId(int widgetId) {

    }

    /**
     * Takes effect only on the next updateData call; the current children are left as they are.
     */
    public void setDataMode (int mode) {
        mDataMode = mode;
    }

    public int getmDataMode () {
        return mDataMode;
    }

    /**
     * Returns the live list, not a copy, so later setRecentData calls change what a caller holding
     * it sees.
     */
    public List<RecentBookBean> getmRecentData() {
        return mRecentData;
    }

    public List<RecomendBookBean.BookListDTO> getmRecomendData() {
        return mRecomendData;
    }

    /***
     * 更新数据
     */
    public void updateData () {

        // Clearing first keeps repeated updates from stacking a second set of covers after the
        // first.
        removeAllViews();

        // Recent and recommend modes fall back to the bundled books when their own list is empty.
        switch (mDataMode) {
            case ServiceUtils.DEFAULT_DATA_MODE :
                fillDefaultData ();
                break;
            case ServiceUtils.RECENT_DATA_MODE :
                fillRecentData ();
                break;
            case ServiceUtils.RECOMEND_DATA_MODE :
                fillRecomendData();
                break;
            default:
                break;
        }
    }

    private void fillDefaultData () {
        // Fills mInnerBookIdList from the raw XML resource on first use; later calls reuse the
        // cached ids.
        parseInnerBooks();

        if (mInnerBookIdList.size() > 0) {

            View view;
            List<String> data = new ArrayList<>();
            for (int i = 0; i < mInnerBookIdList.size(); i++) {
                final Integer bookId = mInnerBookIdList.get(i);
                // Each bundled cover is an asset named after its id; for example, id 1001 loads
                // 1001.jpg.
                String fileName = bookId+".jpg";
                data.add(fileName);

                boolean isLastData = i == mInnerBookIdList.size() -1;

                view = getImagetView(isLastData);
                RoundImageView imageView = (RoundImageView)view;
                AssetManager assetManager = getContext().getAssets();//获得assets资源管理器
                // A missing or undecodable asset is only logged; the cover view is still added and
                // still clickable, just without an image.
                try{
                    InputStream stream = assetManager.open(fileName);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    imageView.setImageBitmap(bitmap);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // Children interleave cover and spacer: cover i sits at 2i and its spacer at 2i+1,
                // so three books give covers at 0, 2 and 4 and spacers at 1, 3 and 5.
                addView(view, i * 2);

                boolean isLast = i == mRecentData.size() -1;
                view = getIntervalView(isLast);
                addView(view, i * 2 + 1);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bundled books pass no name, so the link carries the id in the widget
                        // parameter, and position 0 adds no trace id.
                        starApp (bookId, "", 0);
                    }
                });
            }


        }
    }

    private void fillRecentData() {
        // A null or empty list falls through to the bundled books instead.
        if (null != mRecentData && mRecentData.size() > 0) {

            View view;
            for (int i = 0; i < mRecentData.size(); i++) {
                final RecentBookBean recentBookBean = mRecentData.get(i);

                boolean isLastData = i == mRecentData.size() -1;
                view = getImagetView(isLastData);
                RoundImageView imageView = (RoundImageView)view;

                // Picasso loads the cover asynchronously; cover_default shows while loading and
                // stays if the load fails.
                Picasso.with(getContext()).load(recentBookBean.getBookCoverPath()).placeholder(R.drawable.cover_default).error(R.drawable.cover_default).into(imageView);
                addView(view, i * 2);

                boolean isLast = i == mRecentData.size() -1;
                view = getIntervalView(isLast);
                addView(view, i * 2 + 1);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recent books pass position 0, so their link has no trace id.
                        starApp (recentBookBean.getBookId(), recentBookBean.getBookName(), 0);
                    }
                });
            }
        } else {
            fillDefaultData ();
        }
    }

    private void fillRecomendData() {
        if (null != mRecomendData && mRecomendData.size() > 0) {

            View view;
            for (int i = 0; i < mRecomendData.size(); i++) {
                final RecomendBookBean.BookListDTO bookListDTO = mRecomendData.get(i);

                boolean isLastData = i == mRecomendData.size() - 1;
                view = getImagetView(isLastData);
                RoundImageView imageView = (RoundImageView)view;

                Picasso.with(getContext()).load(bookListDTO.getPicUrl()).placeholder(R.drawable.cover_default).error(R.drawable.cover_default).into(imageView);
                addView(view, i * 2);

                boolean isLast = i == mRecentData.size() -1;
                view = getIntervalView(isLast);
                addView(view, i * 2 + 1);

                // One-based rank in the recommendation list, sent as traceid; the first
                // recommended book sends 1.
                final int position = i + 1;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        starApp (bookListDTO.getId(), bookListDTO.getName(), position);
                    }
                });
            }

        } else {
            fillDefaultData ();
        }
    }

    /**
     * Builds a reader deep link for the tapped book and starts it through Util.starAppByUri. Ids
     * of 0 or below are ignored, and any exception during launch is only logged.
     */
    private void starApp (int bookId, String bookName, int position) {
        if (bookId > 0) {
            try {
                String from = "书架";
                // An index of 1 switches the from parameter to the second label; any other index
                // keeps the first.
                if (index == 1) {
                    from = "猜你喜欢";
                }
                // The name goes into the query string encoded; when it is empty the book id is used
                // in its place.
                String scheme = "ireader://com.vellelor.iReader/readbook?bookid=" + bookId + "&widget=" + (TextUtils.isEmpty(bookName)? String.valueOf(bookId) : Uri.encode(bookName)) + "&from=" + from;
                // Only recommended books pass a positive position, so only their links gain a
                // traceid parameter; for example, the third item appends traceid=3.
                if (position > 0) {
                    scheme += "&traceid=" + position;
                }
                Util.starAppByUri(getContext(), scheme);

                // Two seconds after launch, rebinds the ServiceUtils connection if it has dropped,
                // so later service calls have a live binding again.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //检查链接如果已经断开了。尝试重新连接
                        if (!ServiceUtils.getInstance().isConnect ()) {
                            ServiceUtils.getInstance().bindService(getContext());
                        }
                    }
                }, 2000);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the given items into the existing list instead of replacing it, and a null argument
     * makes addAll throw. Call updateData afterwards to show them.
     */
    public void setRecentData(List<RecentBookBean> data) {
        if (null == mRecentData) {
            mRecentData = new ArrayList<>();
        }
        mRecentData.clear();
        mRecentData.addAll(data);
    }

    /**
     * Same in-place replacement as setRecentData, for the recommendation list.
     */
    public void setRecomendData (List<RecomendBookBean.BookListDTO> data) {
        if (null == mRecomendData) {
            mRecomendData = new ArrayList<>();
        }
        mRecomendData.clear();
        mRecomendData.addAll(data);
    }

    /**
     * Each cover is 65 by 90 dp and stretched with FIT_XY, so covers of any aspect ratio share one
     * size.
     */
    private RoundImageView getImagetView(boolean isLast) {
        RoundImageView imageView = new RoundImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(getContext(), 65), Util.dipToPixel2(getContext(), 90));

        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Spacers are 5 dp wide and 90 dp tall, the same height as a cover, giving a fixed gap between
     * neighbours.
     */
    private View getIntervalView (boolean isLast) {
        View view = new View (getContext());
        LayoutParams layoutParams = new LayoutParams(Util.dipToPixel2(getContext(), 5), Util.dipToPixel2(getContext(), 90));
        if (!isLast) {
            layoutParams = new LayoutParams(Util.dipToPixel2(getContext(), 5), Util.dipToPixel2(getContext(), 90));
            view.setLayoutParams(layoutParams);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Ids of the bundled books, parsed once from the raw internal_books resource in document
     * order.
     */
    private List<Integer> mInnerBookIdList;

    private void parseInnerBooks () {
        if (null == mInnerBookIdList) {
            mInnerBookIdList = new ArrayList<>();
        }

        // A non-empty list means an earlier parse found ids, so the resource is not read again; an
        // empty result is parsed again on the next call.
        if (mInnerBookIdList.size() > 0) {
            return;
        }

        InputStream inStream = null;
        try {
            inStream = getContext().getResources().openRawResource(R.raw.internal_books);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the handler matches on;
            // without it localName may be empty and no id would be found.
            factory.setNamespaceAware(true);
            SAXParser saxparser = factory.newSAXParser();
            DefaultHandler dh = new DefaultHandler() {
                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void endDocument() throws SAXException {
                    super.endDocument();
                }

                @Override
                public void startPrefixMapping(String prefix, String uri) throws SAXException {
                    super.startPrefixMapping(prefix, uri);
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);


                    // For a BookId element, its first attribute is parsed as the id. A missing or
                    // non-numeric value throws, which ends the parse and keeps the ids collected
                    // so far.
                    String value = attributes.getValue(0);

                    if (localName.equals("BookId")) {
                        mInnerBookIdList.add(Integer.parseInt(value));
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                }
            };

            saxparser.parse(inStream, dh);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether parsing succeeds or throws.
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (Exception e) {

                }
            }
        }
    }
}
