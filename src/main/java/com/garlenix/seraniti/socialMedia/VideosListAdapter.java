/*
 * Binds an array of YouTube video entries to list rows. Each row shows a title, a "Published By:"
 * line and a thumbnail, and a tap opens the video URL in WebViewActivity. The thumbnail address is
 * built from the video id taken out of each entry's URL and loaded with Picasso. The constructor
 * also sets up the Universal Image Loader singleton the first time any instance is created.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlenix.common.Constants;
import com.garlenix.dto.SocialMedia.SocialMediaDto;
import com.garlenix.seraniti.R;
import com.garlenix.widgets.CustomTextView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.ViewHolder> {

    private SocialMediaDto.Result.YouTube.Data[] videosList;
    private Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;

    /**
     * The array must be non-null, because its length is logged here and read by getItemCount. The
     * loader configuration is applied only if the singleton is not yet initialised, so the first
     * adapter's settings stay in effect.
     */
    public VideosListAdapter(Context context, SocialMediaDto.Result.YouTube.Data[] videosList) {
        this.context = context;
        this.videosList = videosList;
        Log.e("NOS.",videosList.length+"");

        config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.app_icon)
                .showImageOnFail(R.mipmap.app_icon)
                .cacheInMemory(true).cacheOnDisc(true).build();

        if(!imageLoader.isInited()){
            imageLoader.init(config);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videos_list, parent, false);

        // Replaces the constructor's context with the RecyclerView's. Picasso and the click
        // handler then use this context.
        this.context = parent.getContext();
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SocialMediaDto.Result.YouTube.Data data = videosList[position];

        holder.title.setText(data.getTitle());
        holder.publishedBy.setText("Published By: "+data.getPublished_By());

        // The video id is the part of the URL after the last '='
        String[] splitter = data.getVideo_URL().split("=");
        // For example, a URL ending "watch?v=abc123" gives "abc123". A URL with no '=' splits into
        // one element, so the whole URL is used as the id.
        String videoID = splitter[splitter.length-1];
        // The address is the constant prefix, then the id, then "/0.jpg", so "abc123" gives prefix
        // + "abc123/0.jpg".
        String thumpNailUrl = Constants.YOUTUBE_VIDEO_THUMBNAIL+videoID+"/0.jpg";

        Picasso.with(context).load(thumpNailUrl).into(holder.thumpNail);


        // A new listener is set on every bind and captures this position's data, so a recycled row
        // opens the video it currently shows.
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("Title",context.getResources().getString(R.string.title_youtube_videos));
                intent.putExtra("URL",data.getVideo_URL());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosList.length;
    }

    /**
     * Finds the four row views once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumpNail;
        private CustomTextView title;
        private CustomTextView publishedBy;
        private LinearLayout videoLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            thumpNail = itemView.findViewById(R.id.iv_thumpnail);
            title = itemView.findViewById(R.id.tv_title);
            publishedBy = itemView.findViewById(R.id.tv_published_by);
            videoLayout = itemView.findViewById(R.id.ll_video);
        }
    }
}
