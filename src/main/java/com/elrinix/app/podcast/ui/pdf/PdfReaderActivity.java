package com.elrinix.app.podcast.ui.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.PlaybackHelper;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Shows a PDF episode: a downloaded file is drawn page by page with PdfRenderer; otherwise (or when
 * the file cannot be drawn) its link is shown, and a tap opens it in another app.
 */
public class PdfReaderActivity extends CommonBaseActivity {

    /**
     * The episode travels as the Serializable extra "episode".
     */
    public static void start(Context context, Episode episode) {
        Intent intent = new Intent(context, PdfReaderActivity.class);
        intent.putExtra("episode", episode);
        context.startActivity(intent);
    }

    /**
     * Same as start; PlaybackHelper calls it by this name.
     */
    public static void open(Context context, Episode episode) {
        start(context, episode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to show, so the screen closes before any layout is
        // set.
        Episode episode = (Episode) getIntent().getSerializableExtra("episode");
        if (episode == null) {
            Logger.e("pdf reader opened without an episode");
            finish();
            return;
        }
        setContentView(R.layout.activity_pdf_reader);
        ((TextView) findViewById(R.id.tv_pdf_title)).setText(episode.getTitle());
        // The local file when the episode is downloaded, else its url.
        String path = PlaybackHelper.getPlayUrl(episode, this);
        // Only an existing regular file is drawn. A url, a missing file or a draw failure falls
        // through to the link.
        if (path != null && new File(path).isFile() && renderPages(new File(path))) {
            return;
        }
        showLink(episode.getMedia_url(), path);
    }

    /**
     * Adds one image per page; false when the file cannot be drawn.
     */
    private boolean renderPages(File file) {
        LinearLayout pages = findViewById(R.id.ll_pdf_pages);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next one opens, because PdfRenderer allows only
                // one open page at a time and throws otherwise.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // render draws only the page content, so the white fill keeps blank areas from
                    // staying transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    // Keeps the page's aspect ratio when the match-parent width scales the image.
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
            return true;
        } catch (Exception e) {
            Logger.e("pdf %s not drawn: %s", file, e);
            // Drops the pages added before the failure, so the link never shows under a half-drawn
            // document.
            pages.removeAllViews();
            return false;
        }
    }

    /**
     * Shows the media url (the play url may carry the access token); a tap opens the play url
     * when it is a link, not a local file.
     */
    private void showLink(String mediaUrl, String playUrl) {
        TextView tvLink = findViewById(R.id.tv_pdf_link);
        tvLink.setVisibility(View.VISIBLE);
        tvLink.setText(mediaUrl);
        // A local file that failed to draw gets the link text but no tap action.
        if (playUrl != null && !new File(playUrl).isFile()) {
            tvLink.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl))));
        }
    }
}
