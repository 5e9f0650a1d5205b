/*
 * The content is a file path, opened read-only and rendered into an image; a failure leaves the
 * image empty but still clickable.
 */
package com.veltaren.android.lecture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;

import com.veltaren.android.helper.L;

import java.io.File;

import unnamed.PdfClickListener;

/**
 * Shows the first page of the pdf.
 */
public class PDFLectureFragment extends LectureFragment {

    @Override
    protected View createContent(String content) {
        ImageView page = new ImageView(getActivity());
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(content), ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page first = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
            // A new bitmap is transparent, so it is filled white before the page is drawn onto it.
            bitmap.eraseColor(Color.WHITE);
            first.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.setImageBitmap(bitmap);
        } catch (Throwable t) {
            L.e(t);
        }
        page.setOnClickListener(new PdfClickListener(this));
        return page;
    }
}
