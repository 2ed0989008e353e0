package com.belnerix.bomtoon.lib.renewal.viewer.paging;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;

import java.util.ArrayList;

/**
 * Splits a text into the lines that the text viewers lay out one per row: the text is broken as a TextView of the
 * given width, paint and spacing would break it, and each line becomes a text item (without its line break). A
 * line that fills nearly the whole width is marked (setSetSpan) so that the viewer tightens its letter spacing and
 * it stays on one row.
 */
public class TextPaginator {

    /** Share of the width above which a line is marked for tighter spacing. */
    private static final float FULL_LINE = 0.95f;

    private final CharSequence text;
    private final int width;
    private final int height;
    private final TextPaint paint;
    private final float spacingMult;
    private final float spacingExtra;
    private final boolean includePad;

    public TextPaginator(CharSequence text, int width, int height, TextPaint paint, float spacingMult,
                         float spacingExtra, boolean includePad) {
        this.text = text == null ? "" : text;
        this.width = Math.max(width, 1);
        this.height = height;
        this.paint = paint;
        this.spacingMult = spacingMult;
        this.spacingExtra = spacingExtra;
        this.includePad = includePad;
    }

    public ArrayList<NoveViewerVO> paginate() {
        ArrayList<NoveViewerVO> lines = new ArrayList<>();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult,
                spacingExtra, includePad);
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            while (end > start && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
                end--;
            }
            NoveViewerVO line = new NoveViewerVO();
            line.setTextType(true);
            line.setText(text.subSequence(start, end).toString());
            if (layout.getLineWidth(i) > width * FULL_LINE) {
                line.setSetSpan(true);
            }
            lines.add(line);
        }
        return lines;
    }

    public ArrayList<NoveViewerVO> getPages() {
        return paginate();
    }
}
