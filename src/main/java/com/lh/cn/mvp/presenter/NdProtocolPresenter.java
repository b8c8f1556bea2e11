/*
 * Loads the protocol HTML from NdProtocolBO once, in the constructor, and turns it into plain
 * text. Each `<a ...>...</a>` element is replaced by its link text, and a link record is kept with
 * that text, its href and where the text sits in the plain result. The view reads getContent and
 * getLinks after construction. onYes stores an accepted flag in secured preferences, and openLink
 * shows a URL in a web view dialog.
 */
package com.lh.cn.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lh.cn.mvp.ipresenter.INdProtocolPresenter;
import com.lh.cn.mvp.iview.INdProtocolView;
import com.lh.cn.mvp.model.NdProtocolBO;
import com.lh.cn.mvp.model.NdProtocolLinkEn;
import com.lh.cn.mvp.view.NdWebViewDialog;
import com.nd.common.utils.SPSecuredUtils;

import java.util.ArrayList;
import java.util.List;

public class NdProtocolPresenter implements INdProtocolPresenter {
    private static final String TAG = "ndlh";
    private String mContent = null;
    private String mHtmlContent = null;
    private List<NdProtocolLinkEn> mLinks = new ArrayList<NdProtocolLinkEn>();
    private INdProtocolView mView;

    public NdProtocolPresenter(INdProtocolView view) {
        super();
        mView = view;
        loadContent();
    }

    /**
     * 获取标签对象
     * @param tag 例如：<a href="http://www.baidu.com">mylink</a>
     */
    private NdProtocolLinkEn getTagLink(String tag){
        // Text is taken between the first '>' and the following "</a>", and LinkUrl between
        // `href="` and the next quote. Either field stays unset when its markers are missing. For
        // example `<a href="u">t</a>` gives LinkUrl "u" and Text "t".
        NdProtocolLinkEn bo = new NdProtocolLinkEn();
        int i = tag.indexOf(">");
        if(i >= 0){
            int j = tag.indexOf("</a>", i + 1);
            if(j >= 0){
                bo.Text = tag.substring(i + 1, j);
            }
        }
        i = tag.indexOf("href=\"");
        if(i >= 0){
            int j = tag.indexOf("\"", i + 6);
            if(j >= 0){
                bo.LinkUrl = tag.substring(i + 6, j);
            }
        }
        return bo;
    }

    private void loadContent() {
        try {
            mHtmlContent = NdProtocolBO.getContent(mView.getActivityContext());
            if(!TextUtils.isEmpty(mHtmlContent)){
                String html = new String(mHtmlContent);
                StringBuilder sb = new StringBuilder();
                // i is the scan position in html, and -1 ends the loop. Each pass copies the text
                // before the next "<a" unchanged, replaces the whole anchor with its text, and
                // resumes after "</a>". An "<a" with no closing tag copies the rest unchanged and
                // stops.
                int i=0;
                do{
                    int start = html.indexOf("<a", i);
                    if(start >= 0){
                        sb.append(html.substring(i, start));
                        int j = html.indexOf("</a>", start);
                        if(j > 0){
                            j += 4;
                            NdProtocolLinkEn link = getTagLink(html.substring(start, j));
                            if(link != null){
                                // The offsets point into the built plain string, not the HTML, so
                                // they index mContent directly. For example "Read <a
                                // href="x">terms</a>" gives "Read terms" with the range 5 to 10.
                                link.StartIndex = sb.length();
                                sb.append(link.Text);
                                link.EndIndex = link.StartIndex + link.Text.length();
                                mLinks.add(link);
                            }
                            i = j;
                        }else{
                            sb.append(html.substring(start));
                            i = -1;
                        }
                    }else{
                        sb.append(html.substring(i));
                        // start is -1 here, so the loop ends after the tail is copied.
                        i = start;
                    }
                }while(i >= 0);
                mContent = sb.toString();
            }
            else{
                // Empty or missing HTML gives empty content and no links.
                mContent = "";
            }
        } catch (Exception e) {
            // If an exception is thrown, mContent stays null.
            e.printStackTrace();
        }
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public List<NdProtocolLinkEn> getLinks() {
        return mLinks;
    }

    @Override
    public void onNo() {
    }

    @Override
    public void onYes() {
        SPSecuredUtils.putBoolean(mView.getActivityContext(), "uni_protocol_selector", "flag",true);
    }

    @Override
    public void openLink(String title, String url) {
        Log.d(TAG, "title=" + title + ",url=" + url);
        NdWebViewDialog webDialog = new NdWebViewDialog(mView
                .getActivityContext());
        webDialog.show();
        webDialog.setPageUrl(url);
        webDialog.setTitle(title);
    }
}
