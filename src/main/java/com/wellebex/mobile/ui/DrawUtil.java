/*
 * Paints a view's background (a colour and/or an image), a nine-slice background image and its
 * four borders onto a Canvas, using the view's scroll offset and measured size as the target box.
 * The three drawing methods take the same inputs: the view, a style object, the canvas, optional
 * per-corner radii and an optional Shadow. Each takes a plain path when both radii and shadow are
 * null. Otherwise it shrinks the box to leave room for the shadow and handles rounded corners. For
 * rounded backgrounds, a view-sized offscreen bitmap is filled with the rounded shape and the
 * image is composited into it with SRC_IN, so the image takes the rounded outline before the
 * bitmap is copied to the canvas. getMathRound supplies the tile counts for repeated images, and
 * each call builds its own Paints, Paths and Bitmaps, so no drawing state is carried between
 * calls.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;

/**
 * 对背景、边框的渲染工具，对圆角边框、阴影边框，均有渲染支持。
 */
public class DrawUtil {
    private static final String TAG = "DrawUtil";

    /**
     * 对背景的渲染
     */
    public static void drawBackground(View ct, Background paint, Canvas canvas, float[][] bRadiuss,
            Shadow shadow) {
        // A null Background draws nothing. With neither radii nor shadow, the colour and image go
        // straight onto the canvas inside the view's scrolled bounds. Otherwise the box is first
        // shrunk for the shadow, a rounded shape or plain rectangle is painted, and the image is
        // laid over it. A non-null bRadiuss must hold at least four corners of two values each,
        // taken as top-left, top-right, bottom-right, bottom-left, the order Path.addRoundRect
        // uses.
        if (paint != null) {
            if (bRadiuss == null && shadow == null) { //无圆角矩形背景图绘制，无阴影绘制
                // The plain path uses dithering only: no anti-aliasing and no draw filter, since
                // everything drawn here is axis-aligned.
                Paint bgPaint = new Paint();
                bgPaint.setDither(true);

                // Bounds start at the scroll offset so the painted area covers the visible part of
                // the view's content coordinates, even when the view is scrolled.
                int scrollX = ct.getScrollX();
                int scrollY = ct.getScrollY();
                int w = ct.getMeasuredWidth();
                int h = ct.getMeasuredHeight();

                if (paint.backgroundColor != null) //设置背景色
                {
                    bgPaint.setColor(paint.backgroundColor.getRGB());
                    // A horizontal line through the vertical middle, stroked as thick as the view,
                    // fills the whole w×h box. For example, h=40 puts the line at scrollY+20, and
                    // its stroke covers scrollY to scrollY+40.
                    bgPaint.setStrokeWidth(h);
                    canvas.drawLine(scrollX, scrollY + h / 2.0f, scrollX + w, scrollY + h / 2.0f, bgPaint);
                }

                //绘制背景图
                if (paint.image != null) {
                    // Any exception while drawing the image is caught and ignored, so the colour
                    // already drawn stays and the image is simply missing.
                    try {
                        int backImgWidth = paint.image.getWidth();
                        int backImgHeight = paint.image.getHeight();
                        //算出背景图需要重复/拉伸的次数
                        float xc = DrawUtil.getMathRound(w, backImgWidth);
                        float hc = DrawUtil.getMathRound(h, backImgHeight);
                        // The counts come from getMathRound, which adds one when the division
                        // leaves a remainder. For example, w=100 with a 30px image gives 4.333,
                        // and the loops below (which run while the int i is under that float) draw
                        // five tiles. A count below 1, as for a zero-sized view, is raised so at
                        // least one copy is drawn.
                        if (xc < 1) {
                            xc = 1;
                        }
                        if (hc < 1) {
                            hc = 1;
                        }

                        //算出背景图对齐方式
                        if (paint.backgroundXPosition == 3)//靠右对齐
                        {
                            // Code 3 puts the image's right edge on the view's right edge, and
                            // code 2 centres it. In both cases the start can fall left of the view
                            // when the image is wider. Any other value keeps the left edge.
                            scrollX = scrollX + w - backImgWidth;
                        } else if (paint.backgroundXPosition == 2) //居中对齐
                        {
                            scrollX = scrollX + (w - backImgWidth) / 2;
                        }
                        // The vertical codes are not the horizontal ones: 4 puts the image on the
                        // bottom edge, 2 centres it, and anything else keeps the top.
                        if (paint.backgroundYPosition == 4) {
                            scrollY = scrollY + h - backImgHeight;
                        } else if (paint.backgroundYPosition == 2) {
                            scrollY = scrollY + (h - backImgHeight) / 2;
                        }

                        // Repeat code 1 draws exactly one copy at the aligned position.
                        if (paint.backgroundRepeat == 1) {
                            canvas.drawBitmap(paint.image, scrollX, scrollY, bgPaint);
                        } else if (paint.backgroundRepeat == 2) //背景水平重复
                        {
                            //非左对齐时，水平重复需要把X的坐标从右侧开始计算
                            scrollX = scrollX != ct.getScrollX() ? ct.getScrollX() + w - ((int) xc * backImgWidth) : scrollX;
                            // If alignment moved the start away from the scroll origin, the start
                            // above is reset so that (int)xc whole tiles end at the right edge.
                            // For example, w=100 with a 30px tile gives scrollX+100-120 =
                            // scrollX-20, and tiles land at -20, 10, 40, 70 and 100 relative to
                            // scrollX. Centre alignment with an image exactly as wide as the view
                            // leaves scrollX unchanged, so it tiles from the left.
                            for (int i = 0; i < xc; i++) {
                                canvas.drawBitmap(paint.image, scrollX + i * backImgWidth, scrollY, bgPaint);
                            }
                        } else if (paint.backgroundRepeat == 3) //背景垂直重复
                        {
                            //非顶部对齐时，垂直重复需要把Y的坐标从底部开始计算
                            scrollY = scrollY != ct.getScrollY() ? ct.getScrollY() + h - ((int) hc * backImgHeight) : scrollY;
                            // Same rule vertically: a start moved by bottom or centre alignment is
                            // replaced by one that makes (int)hc tiles end at the bottom edge.
                            for (int i = 0; i < hc; i++) {
                                canvas.drawBitmap(paint.image, scrollX, scrollY + i * backImgHeight, bgPaint);
                            }
                        } else if (paint.backgroundRepeat == 0) { //背景图双向重复
                            //创建一个新的背景图
                            Bitmap background = Bitmap.createBitmap(paint.image.getWidth(), h,
                                    Bitmap.Config.ARGB_8888);
                            // The two-way repeat first builds one column: a bitmap as wide as the
                            // image and as tall as the view, filled with hc stacked copies. That
                            // column is then stamped xc times across. createBitmap rejects a zero
                            // height by throwing, which the catch swallows.
                            Canvas back = new Canvas(background);
                            //将背影图复制到背景上去
                            backImgHeight = paint.image.getHeight();
                            for (int i = 0; i < hc; i++) {
                                back.drawBitmap(paint.image, 0, i * backImgHeight, bgPaint);
                            }
                            //将绘制好的背景图拷贝到view上面去
                            for (int i = 0; i < xc; i++) {
                                // Columns start at the aligned scrollX/scrollY. The right- or
                                // bottom-edge restart used by codes 2 and 3 is not applied here.
                                canvas.drawBitmap(background, scrollX + i * backImgWidth, scrollY, bgPaint);
                            }
                            //销毁背景图
                            background.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
            } else { //圆角矩形背景图绘制、阴影绘制
                // This branch runs when radii or a shadow are given. The loop body advances i a
                // second time, so it runs for i=0,2,4,6 and reads corner i>>1 = 0..3, x radius
                // first and then y radius.
                float[] rect = new float[8];
                boolean isRoundCorner = false;//是否圆角

                if (bRadiuss != null) {
                    for (int i = 0; i < rect.length; i++) {
                        float a = bRadiuss[i >> 1][0];
                        float b = bRadiuss[i >> 1][1];
                        rect[i++] = a;
                        rect[i] = b;
                        // A corner counts as rounded only when both of its radii are positive. If
                        // every corner has a zero in it, such as (10, 0), the square path is used.
                        if (a > 0 && b > 0) {// 圆角
                            isRoundCorner = true;
                        }
                    }
                }

                // The offscreen layer, created only for rounded corners, holds the rounded shape
                // and then the image clipped to it.
                Bitmap shadowBM = null;
                Canvas shadow_ = null;

                Paint bgPaint = new Paint();
                bgPaint.setAntiAlias(true);// 抗锯齿
                bgPaint.setDither(true);

                float l = ct.getScrollX();
                float t = ct.getScrollY();
                float width = ct.getMeasuredWidth();
                float height = ct.getMeasuredHeight();

                // Shrinks the painted box so the blur and offset stay inside the view, reserving
                // half the radius plus the offset on the side the shadow falls. For example,
                // radius 8, offsetX 2 and offsetY 3 give round=4, shadowR=6 and shadowB=7, so a
                // 200×100 view paints a 194×93 shape at the original top-left. A zero offset on an
                // axis reserves nothing on that axis, and radius 0 skips the inset.
                if (shadow != null && shadow.getRadius() > 0) {// 设置阴影
                    float round = shadow.getRadius() / 2f;
                    float ox = shadow.getOffsetX();// 往右偏移
                    float oy = shadow.getOffsetY();// 往下偏移
                    int shadowL = 0;// 左阴影偏移
                    int shadowT = 0;// 上阴影偏移
                    int shadowR = 0;// 右阴影偏移
                    int shadowB = 0;// 下阴影偏移
                    if (oy > 0) {// 有下阴影偏移
                        shadowB = round + oy > 0 ? Math.round(round + oy) : 0;
                    } else if (oy != 0) {// 有上阴影偏移
                        // A negative offset reserves room on the top or left instead. For example,
                        // oy=-3 with round=4 gives shadowT = round(4+3) = 7, which moves t down by
                        // 7 and cuts 7 from the height.
                        shadowT = round - oy > 0 ? Math.round(round - oy) : 0;
                    }
                    if (ox > 0) {// 有右阴影偏移
                        shadowR = round + ox > 0 ? Math.round(round + ox) : 0;
                    } else if (ox != 0) {// 有左阴影偏移
                        shadowL = round - ox > 0 ? Math.round(round - ox) : 0;
                    }
                    l += shadowL;
                    t += shadowT;
                    width -= shadowL + shadowR;
                    height -= shadowT + shadowB;
                }

                // The layer spans the full measured view rather than the shrunk shape, so the
                // shadow drawn around the shape fits inside it. It is skipped for an unmeasured
                // view because createBitmap rejects zero sizes.
                if (isRoundCorner && ct.getMeasuredWidth() > 0 && ct.getMeasuredHeight() > 0) {
                    shadowBM = Bitmap.createBitmap(ct.getMeasuredWidth(), ct.getMeasuredHeight(),
                            Bitmap.Config.ARGB_8888);
                    shadow_ = new Canvas(shadowBM);
                    shadow_.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                }

                // The draw filter is installed on the caller's canvas and stays there after this
                // method returns. The layer's canvas above gets the same flags so both draw alike.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

                float bgL = l;
                float bgT = t;
                float bgR = bgL + width;
                float bgB = bgT + height;
                // Without a colour the shape is filled white (-1). For rounded corners this fill
                // matters, because it is the mask the image is later clipped to.
                if (paint.backgroundColor != null) {
                    bgPaint.setColor(paint.backgroundColor.getRGB());
                } else {
                    bgPaint.setColor(-1);// 默认白色底
                }

                if (isRoundCorner) {

                    // From here on, coordinates are relative to the layer, whose origin is placed
                    // at the scroll offset when it is copied. Only the shadow inset remains: bgL =
                    // l - scrollX = shadowL.
                    bgL = 0 + (l - ct.getScrollX());
                    bgT = 0 + (t - ct.getScrollY());
                    bgR = bgL + width;
                    bgB = bgT + height;

                    Path path = new Path();

                    RectF rec = new RectF(bgL, bgT, bgR, bgB);
                    path.addRoundRect(rec, rect, Path.Direction.CW);
                    // The shadow is attached to the fill paint, so a single drawPath puts both the
                    // rounded shape and its shadow into the layer.
                    if (shadow != null) {
                        bgPaint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(),
                                shadow.getColor());
                    }
                    if (shadow_ != null) {
                        shadow_.drawPath(path, bgPaint);
                    }
                    // The layer is copied to the canvas now, before any image is composited into
                    // it, so the shape and shadow show even when there is no image. The image
                    // block copies it again once the image is in.
                    if (shadowBM != null) {
                        canvas.drawBitmap(shadowBM, ct.getScrollX(), ct.getScrollY(), null);
                    }
                } else {
                    bgL = l;
                    bgT = t;
                    bgR = l + width;
                    bgB = t + height;

                    if (shadow != null) {// 设置阴影
                        bgPaint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(),
                                shadow.getColor());
                    }
                    // The plain rectangle is drawn only when there is a colour or a shadow. If
                    // radii were passed but none are rounded and neither is set, nothing is
                    // painted before the image.
                    if (paint.backgroundColor != null || shadow != null) {
                        canvas.drawRect(bgL, bgT, bgR, bgB, bgPaint);
                    }
                }

                //绘制背景图
                if (paint.image != null) {
                    try {
                        int backImgWidth = paint.image.getWidth();
                        int backImgHeight = paint.image.getHeight();
                        //算出背景图需要重复/拉伸的次数
                        float xc = DrawUtil.getMathRound(width, backImgWidth);
                        // Unlike the plain path, the counts here use the width and height left
                        // after the shadow inset, not the full view size.
                        float hc = DrawUtil.getMathRound(height, backImgHeight);
                        if (xc < width / backImgWidth) {
                            xc++;
                        }
                        if (hc < height / backImgHeight) {
                            hc++;
                        }
                        if (xc < 1) {
                            xc = 1;
                        }
                        if (hc < 1) {
                            hc = 1;
                        }

                        // The image origin starts at the painted shape's corner, which is
                        // layer-relative when rounded. For X, 0 and unknown codes stay left, 3 is
                        // right and 2 centres. For Y, 1 and unknown codes stay top, 4 is bottom
                        // and 2 centres. For example, width 194 with a 50px image centred gives
                        // imgrepeatX = bgL + 72.
                        float imgrepeatX = bgL;// 算出要底层背景对齐方式的左坐标
                        float imgrepeatY = bgT;// 算出要底层背景对齐方式的上坐标
                        if (paint.backgroundXPosition == 0)// 靠左对齐
                        {
                            imgrepeatX = bgL;
                        } else if (paint.backgroundXPosition == 3)// 靠右对齐
                        {
                            imgrepeatX = bgL + width - backImgWidth;
                        } else if (paint.backgroundXPosition == 2) // 居中对齐
                        {
                            imgrepeatX = bgL + (width - backImgWidth) / 2f;
                        }

                        if (paint.backgroundYPosition == 1) // 靠上对齐
                        {
                            imgrepeatY = bgT;
                        } else if (paint.backgroundYPosition == 4) {
                            imgrepeatY = bgT + height - backImgHeight;
                        } else if (paint.backgroundYPosition == 2) {
                            imgrepeatY = bgT + (height - backImgHeight) / 2f;
                        }

                        Paint painttemp = new Paint();
                        painttemp.setAntiAlias(true);
                        painttemp.setDither(true);
                        // When rounded, the image goes into the layer with SRC_IN. Source pixels
                        // are kept only where the layer already holds pixels, scaled by their
                        // alpha, so the image takes the rounded outline. Without rounding it is
                        // drawn straight onto the canvas with normal blending.
                        Canvas currentCanvas = isRoundCorner && shadow_ != null ? shadow_ : canvas;// 圆角优先使用屏障层绘制
                        if (isRoundCorner) {
                            painttemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        }
                        if (paint.backgroundRepeat == 0) {// 背景图双向重复
                            //创建一个新的背景图
                            Bitmap background = Bitmap.createBitmap(paint.image.getWidth(), (int) height,
                                    Bitmap.Config.ARGB_8888);
                            // The column is as tall as the shrunk height truncated to int, so a
                            // 93.6px height gives a 93px column.
                            Canvas back = new Canvas(background);
                            //将背影图复制到背景上去
                            backImgHeight = paint.image.getHeight();
                            for (int i = 0; i < hc; i++) {
                                back.drawBitmap(paint.image, 0, i * backImgHeight, painttemp);
                            }
                            //将绘制好的背景图拷贝到view上面去
                            for (int i = 0; i < xc; i++) {
                                currentCanvas.drawBitmap(background, imgrepeatX + i * backImgWidth, imgrepeatY,
                                        painttemp);
                            }
                            background.recycle();
                        } else if (paint.backgroundRepeat == 2) {// 水平重复
                            // Horizontal tiling here always starts at the aligned origin and runs
                            // rightward; there is no restart from the right edge as in the plain
                            // path.
                            for (int i = 0; i < xc; i++) {
                                currentCanvas.drawBitmap(paint.image, imgrepeatX + i * backImgWidth,
                                        imgrepeatY + 0, painttemp);
                            }
                        } else if (paint.backgroundRepeat == 3) {// 垂直重复
                            // Vertical tiling likewise starts at the aligned origin and runs
                            // downward.
                            for (int i = 0; i < hc; i++) {
                                currentCanvas.drawBitmap(paint.image, imgrepeatX + 0, imgrepeatY + i * backImgHeight,
                                        painttemp);
                            }
                        } else if (paint.backgroundRepeat == 1) {// 不重复
                            currentCanvas.drawBitmap(paint.image, imgrepeatX + 0, imgrepeatY + 0, painttemp);
                        }

                        // This second copy of the layer now carries the clipped image. Drawing it
                        // at the scroll offset lines layer (0,0) up with the view's visible
                        // top-left. The layer is then recycled because it belongs to this call
                        // alone.
                        if (shadowBM != null) {
                            canvas.drawBitmap(shadowBM, ct.getScrollX(), ct.getScrollY(), null);
                        }
                        if (shadowBM != null && !shadowBM.isRecycled()) {
                            // 回收本次使用资源
                            shadowBM.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 绘制边框，请注意以下两点：
     * 1、如果元素设置了边框圆角样式bRadiuss!=null，或者设置了阴影样式shadow，则渲染程序会去渲染圆角/阴影边框；
     * 2、如果元素既没有圆角样式，也没有设置阴影样式，则渲染程序按直线绘制各条边框。
     */
    public static void drawBorder(View ct, Border paint, Canvas canvas, float[][] bRadiuss,
            Shadow shadow) {
        // A null Border draws nothing. For each side, style -1 means no border; otherwise the
        // inset is its width and the side's colour is read, so that colour must be set. In the
        // rounded case only the widths matter, and topColor paints the whole ring.
        if (paint != null) {
            if (bRadiuss == null && shadow == null)//非圆角矩形绘制，非阴影绘制
            {
                // In the plain path each side is one line whose stroke equals its inset, centred
                // half a stroke inside the edge so it lies within the view. Sides are drawn left,
                // right, top, bottom. Top and bottom reuse the already shifted l and r, so they
                // run between the centres of the side borders and paint over part of them.
                Paint borderPaint = new Paint();// 背景线条画笔

                float l = ct.getScrollX();
                float t = ct.getScrollY();
                float r = ct.getScrollX() + ct.getMeasuredWidth();
                float b = ct.getScrollY() + ct.getMeasuredHeight();

                //绘制左边框
                if (paint.leftStyle != -1 && paint.insets.left > 0) {
                    // For example, inset 4 places the line at l+2, and its 4px stroke covers l to
                    // l+4.
                    l = l + paint.insets.left / 2.0f;
                    borderPaint.setStrokeWidth(paint.insets.left);
                    borderPaint.setColor(paint.leftColor.getRGB());
                    canvas.drawLine(l, t, l, b, borderPaint);
                }
                //绘制右边框
                if (paint.rightStyle != -1 && paint.insets.right > 0) {
                    r = r - paint.insets.right / 2.0f;
                    borderPaint.setStrokeWidth(paint.insets.right);
                    borderPaint.setColor(paint.rightColor.getRGB());
                    canvas.drawLine(r, t, r, b, borderPaint);
                }
                //绘制上边框
                if (paint.topStyle != -1 && paint.insets.top > 0) {
                    // t is moved only now, after the left and right lines have already used the
                    // unshifted t and b, so the side lines run the full height.
                    t = t + paint.insets.top / 2.0f;
                    borderPaint.setStrokeWidth(paint.insets.top);
                    borderPaint.setColor(paint.topColor.getRGB());
                    canvas.drawLine(l, t, r, t, borderPaint);
                }
                //绘制下边框
                if (paint.bottomStyle != -1 && paint.insets.bottom > 0) {
                    b = b - paint.insets.bottom / 2.0f;
                    borderPaint.setStrokeWidth(paint.insets.bottom);
                    borderPaint.setColor(paint.bottomColor.getRGB());
                    canvas.drawLine(l, b, r, b, borderPaint);
                }
            } else //圆角矩形绘制，阴影绘制
            {
                // The rounded or shadow path unpacks radii exactly as drawBackground does: four
                // corners, x then y.
                float[] rect = new float[8];
                boolean isRoundCorner = false;
                if (bRadiuss != null) {
                    for (int i = 0; i < rect.length; i++) {
                        float a = bRadiuss[i >> 1][0];
                        float b = bRadiuss[i >> 1][1];
                        rect[i++] = a;
                        rect[i] = b;
                        if (a > 0 && b > 0) //如果圆角,标识
                        {
                            isRoundCorner = true;
                        }
                    }
                }
                // A side's width is its inset unless its style is -1, in which case it is 0. A
                // width of 0 skips that side in the square case and leaves the inner edge flush in
                // the rounded ring.
                int strokeWidth_left = 0;// 左边画笔宽度
                int strokeWidth_top = 0; // 上边画笔宽度
                int strokeWidth_right = 0; // 右边画笔宽度
                int strokeWidth_bottom = 0; // 下边画笔宽度
                if (paint.leftStyle != -1) {// 有左边框
                    strokeWidth_left = paint.insets.left;
                }
                if (paint.rightStyle != -1) {// 有右边框
                    strokeWidth_right = paint.insets.right;
                }
                if (paint.topStyle != -1) {// 有上边框
                    strokeWidth_top = paint.insets.top;
                }
                if (paint.bottomStyle != -1) {// 有底边框
                    strokeWidth_bottom = paint.insets.bottom;
                }

                // The outer box starts as the full scrolled view and is shrunk below by the shadow
                // reservation.
                float l = ct.getScrollX();
                float t = ct.getScrollY();
                float width = ct.getMeasuredWidth();
                float height = ct.getMeasuredHeight();
                float r = l + width;
                float b = t + height;
                // No style is set, so the paint fills. Solid sides and the rounded ring are filled
                // paths, while dashed and dotted sides use drawLine, which strokes with
                // setStrokeWidth whatever the style.
                Paint bgBorPaint = new Paint(); //背景线条画笔
                bgBorPaint.setAntiAlias(true);// 抗锯齿

                float[] outer_rect = rect;// 外矩形半径
                float[] inner_rect;// 内矩形半径
                // The inset math matches drawBackground, so with the same view and Shadow the
                // border outlines the shape painted there. Only the four edges move, and no shadow
                // is drawn by this method.
                if (shadow != null && shadow.getRadius() > 0) { // 有阴影,边框收缩
                    float round = shadow.getRadius() / 2f;
                    float ox = shadow.getOffsetX();// 往右偏移
                    float oy = shadow.getOffsetY();// 往下偏移
                    int shadowL = 0;// 左阴影偏移
                    int shadowT = 0;// 上阴影偏移
                    int shadowR = 0;// 右阴影偏移
                    int shadowB = 0;// 下阴影偏移
                    if (oy > 0) {// 有下阴影偏移
                        shadowB = round + oy > 0 ? Math.round(round + oy) : 0;
                    } else if (oy != 0) {// 有上阴影偏移
                        shadowT = round - oy > 0 ? Math.round(round - oy) : 0;
                    }
                    if (ox > 0) {// 有右阴影偏移
                        shadowR = round + ox > 0 ? Math.round(round + ox) : 0;
                    } else if (ox != 0) {// 有左阴影偏移
                        shadowL = round - ox > 0 ? Math.round(round - ox) : 0;
                    }
                    l += shadowL;
                    t += shadowT;
                    b -= shadowB;
                    r -= shadowR;
                }

                Path shape = new Path(); // 路径
                // The dash pattern for style 2 is 40px on, 30 off, 30 on, 30 off, repeating every
                // 130px along each line from its start point.
                float intervals[] = { 40f, 30f, 30f, 30f };// 点线效果数组

                DashPathEffect borderDash = new DashPathEffect(intervals, 0f);
                if (!isRoundCorner) {// 非圆角，设置单个边线效果
                    // A solid side (style 0) is a filled trapezoid. Its outer corners sit on the
                    // box, and its inner corners are moved in by the neighbouring widths, so
                    // adjacent solid sides meet on a diagonal and each corner is split between two
                    // colours. For example, left 4 and top 2 run the left piece from (l,t) to
                    // (l+4,t+2).
                    if (strokeWidth_left > 0) {// 设置左边
                        bgBorPaint.setColor(paint.leftColor.getRGB());
                        if (paint.leftStyle == 0)// 实线
                        {
                            Path pf_left = new Path();
                            pf_left.moveTo(l, t);
                            pf_left.lineTo(strokeWidth_left + l, strokeWidth_top + t);
                            pf_left.lineTo(strokeWidth_left + l, b - strokeWidth_bottom);
                            pf_left.lineTo(l, b);
                            pf_left.lineTo(l, t);
                            pf_left.close();
                            bgBorPaint.setPathEffect(null);// 清除之前的线条效果，实线不受虚线/点线影响
                            canvas.drawPath(pf_left, bgBorPaint);

                        } else {
                            if (paint.leftStyle == 2)// 虚线
                            {
                                bgBorPaint.setPathEffect(borderDash);
                            } else if (paint.leftStyle == 1)// 点线
                            {
                                // Dotted sides stamp a circle of radius width>>1 every 1.5×width
                                // along the line. For example, width 6 gives dots 6px across every
                                // 9px, leaving 3px gaps. The shared shape Path is reset first so
                                // it holds a single circle.
                                shape.reset();
                                shape.addCircle(0, 0, 0 + (strokeWidth_left >> 1), Path.Direction.CCW);

                                bgBorPaint.setPathEffect(new PathDashPathEffect(shape, 1.5f * strokeWidth_left, 0,
                                        PathDashPathEffect.Style.ROTATE));
                            }
                            // The non-solid left line runs from the bottom up to just below the
                            // top border (t + top width), so its pattern starts at the bottom
                            // corner. Each non-solid side stops short of one neighbour: left
                            // before top, top before right, right before bottom, bottom before
                            // left.
                            float l1 = l + strokeWidth_left / 2f;
                            float t1 = t + strokeWidth_top;
                            bgBorPaint.setStrokeWidth(strokeWidth_left);
                            canvas.drawLine(l1, b, l1, t1, bgBorPaint);
                        }
                    }
                    // The top side is handled like the left, with the trapezoid's inner edge
                    // pulled in by the left and right widths.
                    if (strokeWidth_top > 0) {// 设置上边
                        bgBorPaint.setColor(paint.topColor.getRGB());
                        if (paint.topStyle == 0)// 实线
                        {
                            Path pf_top = new Path();
                            pf_top.moveTo(l, t);
                            pf_top.lineTo(strokeWidth_left + l, strokeWidth_top + t);
                            pf_top.lineTo(r - strokeWidth_right, strokeWidth_top + t);
                            pf_top.lineTo(r, t);
                            pf_top.lineTo(l, t);
                            pf_top.close();
                            bgBorPaint.setPathEffect(null);
                            canvas.drawPath(pf_top, bgBorPaint);

                        } else {
                            if (paint.topStyle == 2)// 虚线
                            {
                                bgBorPaint.setPathEffect(borderDash);
                            } else if (paint.topStyle == 1)// 点线
                            {
                                shape.reset();
                                shape.addCircle(0, 0, 0 + (strokeWidth_top >> 1), Path.Direction.CCW);
                                bgBorPaint.setPathEffect(new PathDashPathEffect(shape, 1.5f * strokeWidth_top, 0,
                                        PathDashPathEffect.Style.ROTATE));
                            }
                            // The top line starts at l and ends at the right border's inner edge,
                            // centred half its width below t.
                            float t1 = t + strokeWidth_top / 2f;
                            float r1 = r - strokeWidth_right;
                            bgBorPaint.setStrokeWidth(strokeWidth_top);
                            canvas.drawLine(l, t1, r1, t1, bgBorPaint);
                        }
                    }
                    // The right side mirrors the left, with inner corners moved left by its own
                    // width.
                    if (strokeWidth_right > 0) { // 设置右边
                        bgBorPaint.setColor(paint.rightColor.getRGB());
                        if (paint.rightStyle == 0)// 实线
                        {
                            Path pf_right = new Path();
                            pf_right.moveTo(r, t);
                            pf_right.lineTo(r - strokeWidth_right, strokeWidth_top + t);
                            pf_right.lineTo(r - strokeWidth_right, b - strokeWidth_bottom);
                            pf_right.lineTo(r, b);
                            pf_right.lineTo(r, t);
                            pf_right.close();
                            bgBorPaint.setPathEffect(null);
                            canvas.drawPath(pf_right, bgBorPaint);
                        } else {
                            if (paint.rightStyle == 2)// 虚线
                            {
                                bgBorPaint.setPathEffect(borderDash);
                            } else if (paint.rightStyle == 1)// 点线
                            {
                                shape.reset();
                                shape.addCircle(0, 0, 0 + (strokeWidth_right >> 1), Path.Direction.CCW);
                                bgBorPaint.setPathEffect(new PathDashPathEffect(shape, 1.5f * strokeWidth_right, 0,
                                        PathDashPathEffect.Style.ROTATE));
                            }
                            // The right line runs top to bottom and stops at the bottom border's
                            // inner edge.
                            float r1 = r - strokeWidth_right / 2f;
                            float b1 = b - strokeWidth_bottom;
                            bgBorPaint.setStrokeWidth(strokeWidth_right);
                            canvas.drawLine(r1, t, r1, b1, bgBorPaint);
                        }
                    }
                    // The bottom side mirrors the top, with inner corners moved up by its own
                    // width.
                    if (strokeWidth_bottom > 0) { // 设置下边
                        bgBorPaint.setColor(paint.bottomColor.getRGB());
                        if (paint.bottomStyle == 0)// 实线
                        {
                            Path pf_bottom = new Path();
                            pf_bottom.moveTo(l, b);
                            pf_bottom.lineTo(l + strokeWidth_left, b - strokeWidth_bottom);
                            pf_bottom.lineTo(r - strokeWidth_right, b - strokeWidth_bottom);
                            pf_bottom.lineTo(r, b);
                            pf_bottom.lineTo(l, b);
                            pf_bottom.close();
                            bgBorPaint.setPathEffect(null);
                            canvas.drawPath(pf_bottom, bgBorPaint);

                        } else {
                            if (paint.bottomStyle == 2)// 虚线
                            {
                                bgBorPaint.setPathEffect(borderDash);
                            } else if (paint.bottomStyle == 1) {
                                shape.reset();
                                shape.addCircle(0, 0, 0 + (strokeWidth_bottom >> 1), Path.Direction.CCW);
                                bgBorPaint.setPathEffect(new PathDashPathEffect(shape, 1.5f * strokeWidth_bottom, 0,
                                        PathDashPathEffect.Style.ROTATE));
                            }
                            // The bottom line is drawn right to left, so its pattern starts at the
                            // bottom-right corner and ends at the left border's inner edge.
                            float b1 = b - strokeWidth_bottom / 2f;
                            float l1 = l + strokeWidth_left;
                            bgBorPaint.setStrokeWidth(strokeWidth_bottom);

                            canvas.drawLine(r, b1, l1, b1, bgBorPaint);
                        }
                    }
                } else {// 圆角，统一设置边框效果
                    // For rounded corners the border is one ring. The outer round rect is added
                    // clockwise and the inner one counter-clockwise, so with the Path's default
                    // winding fill rule the inside cancels and leaves a hole.
                    float tl_rx = rect[0];
                    float tl_ry = rect[1];
                    float tr_rx = rect[2];
                    float tr_ry = rect[3];
                    float br_rx = rect[4];
                    float br_ry = rect[5];
                    float bl_rx = rect[6];
                    float bl_ry = rect[7];
                    Path path_join = new Path();
                    RectF rectf = new RectF(l, t, r, b);
                    path_join.addRoundRect(rectf, outer_rect, Path.Direction.CW);

                    inner_rect = new float[8];
                    // Each inner radius is the outer one minus the adjacent width, floored at 0.
                    // For example, top-left (10,10) with left 3 and top 2 gives (7,8). A width
                    // larger than the radius gives a square inner corner.
                    inner_rect[0] = Math.max(tl_rx - strokeWidth_left, 0);
                    inner_rect[1] = Math.max(tl_ry - strokeWidth_top, 0);
                    inner_rect[2] = Math.max(tr_rx - strokeWidth_right, 0);
                    inner_rect[3] = Math.max(tr_ry - strokeWidth_top, 0);
                    inner_rect[4] = Math.max(br_rx - strokeWidth_right, 0);
                    inner_rect[5] = Math.max(br_ry - strokeWidth_bottom, 0);
                    inner_rect[6] = Math.max(bl_rx - strokeWidth_left, 0);
                    inner_rect[7] = Math.max(bl_ry - strokeWidth_bottom, 0);
                    // The inner box is the outer one moved in by each side's width, so a side with
                    // width 0 has no band along its straight part.
                    RectF rectf_inner = new RectF(l + strokeWidth_left, t + strokeWidth_top, r
                            - strokeWidth_right, b - strokeWidth_bottom);
                    path_join.addRoundRect(rectf_inner, inner_rect, Path.Direction.CCW);
                    path_join.close();
                    // The ring takes topColor's alpha and RGB, so other sides' colours and all
                    // dashed or dotted styles have no effect here.
                    bgBorPaint.setColor(Color.argb(paint.topColor.getAlpha(), paint.topColor.getRed(),
                            paint.topColor.getGreen(), paint.topColor.getBlue()));
                    canvas.drawPath(path_join, bgBorPaint);
                }
            }
        }
    }

    /**
     * 绘制九宫格背景
     */
    public static void drawBackground9(View ct, Background9 paint, Canvas canvas, float[][] bRadiuss,
            Shadow shadow) {
        // Draws a stretchable image: corners are copied at fixed size, edge pieces stretch along
        // one axis and the centre stretches along both. paint.dis, scaled by ActivityStore.RADIO_Y
        // and RADIO_X, sets the cut distance in image pixels and also the size of the fixed
        // corners on screen. In the plain path, a null image or an unmeasured view draws nothing.
        if (paint != null) {
            if (bRadiuss == null && shadow == null) { //无圆角矩形背景图绘制，无阴影绘制
                if (paint.image != null && ct.getMeasuredWidth() > 0 && ct.getMeasuredHeight() > 0) {
                    try {
                        Paint bgPaint = new Paint();
                        bgPaint.setDither(true);

                        int backImgWidth = paint.image.getWidth();
                        int backImgHeight = paint.image.getHeight();
                        int viewWidth = ct.getMeasuredWidth();
                        int viewHeight = ct.getMeasuredHeight();

                        boolean drawlr = true;
                        boolean drawtb = true;
                        // If the image is exactly twice the cut in one direction, it has no middle
                        // band in that direction, so the pieces that would stretch that band are
                        // skipped. If it is smaller, the cut is clamped to half the image. For
                        // example, image height 25 with cut 15 gives verDis=12 and a 1px middle
                        // band (rows 12 to 13).
                        int verDis = (int) (paint.dis * ActivityStore.RADIO_Y);
                        int horDis = (int) (paint.dis * ActivityStore.RADIO_X);
                        if (backImgHeight == verDis * 2) // 如果源图中，上下等于两个距离相等，则不画中间区域
                        {
                            drawlr = false; //不画中间区域
                        } else if (backImgHeight < verDis * 2) {
                            verDis = backImgHeight / 2;
                        }
                        if (backImgWidth == horDis * 2) {
                            drawtb = false;
                        } else if (backImgWidth < horDis * 2) {
                            horDis = backImgWidth / 2;
                        }

                        // Each axis has four coordinates: 1 is the outer start, 2 is after the
                        // start cut, 3 is before the end cut and 4 is the outer end. The ix/iy
                        // values are in the image and x/y are on the view. For example, a 40×40
                        // image with cut 15 on a 200×100 view at scroll 0 gives ix = 0,15,25,40
                        // and x = 0,15,185,200, so the top-middle piece stretches a 10px strip to
                        // 170px.
                        int ix1 = 0;
                        int iy1 = 0;
                        int x1 = ct.getScrollX();
                        int y1 = ct.getScrollY();

                        int ix2 = ix1 + horDis;
                        int iy2 = iy1 + verDis;
                        int x2 = x1 + horDis;
                        int y2 = y1 + verDis;

                        int ix3 = ix1 - horDis + backImgWidth;
                        int iy3 = iy1 - verDis + backImgHeight;
                        int x3 = x1 - horDis + viewWidth;
                        int y3 = y1 - verDis + viewHeight;

                        int ix4 = ix1 + backImgWidth;
                        int iy4 = iy1 + backImgHeight;
                        int x4 = x1 + viewWidth;
                        int y4 = y1 + viewHeight;

                        Rect src; // 图片素材匹配矩形
                        Rect dst; // 图片伸缩矩形
                        //左上
                        src = new Rect(ix1, iy1, ix2, iy2);
                        // Corners keep their size, because source and destination are both the
                        // horizontal cut by the vertical cut.
                        dst = new Rect(x1, y1, x2, y2);
                        canvas.drawBitmap(paint.image, src, dst, bgPaint);

                        //左下
                        src = new Rect(ix1, iy3, ix2, iy4);
                        dst = new Rect(x1, y3, x2, y4);
                        canvas.drawBitmap(paint.image, src, dst, bgPaint);

                        //右上
                        src = new Rect(ix3, iy1, ix4, iy2);
                        dst = new Rect(x3, y1, x4, y2);
                        canvas.drawBitmap(paint.image, src, dst, bgPaint);

                        //右下
                        src = new Rect(ix3, iy3, ix4, iy4);
                        dst = new Rect(x3, y3, x4, y4);
                        canvas.drawBitmap(paint.image, src, dst, bgPaint);

                        // The left and right middles stretch only vertically and are skipped when
                        // the image has no vertical middle band.
                        if (drawlr) {
                            //左中
                            src = new Rect(ix1, iy2, ix2, iy3);
                            dst = new Rect(x1, y2, x2, y3);
                            canvas.drawBitmap(paint.image, src, dst, bgPaint);

                            //右中
                            src = new Rect(ix3, iy2, ix4, iy3);
                            dst = new Rect(x3, y2, x4, y3);
                            canvas.drawBitmap(paint.image, src, dst, bgPaint);
                        }
                        // The top and bottom middles stretch only horizontally and are skipped
                        // when the image has no horizontal middle band.
                        if (drawtb) {
                            //上中
                            src = new Rect(ix2, iy1, ix3, iy2);
                            dst = new Rect(x2, y1, x3, y2);
                            canvas.drawBitmap(paint.image, src, dst, bgPaint);

                            //下中
                            src = new Rect(ix2, iy3, ix3, iy4);
                            dst = new Rect(x2, y3, x3, y4);
                            canvas.drawBitmap(paint.image, src, dst, bgPaint);
                        }

                        // The centre stretches both ways and is drawn when either middle band
                        // exists.
                        if (drawlr || drawtb) {
                            //中心
                            src = new Rect(ix2, iy2, ix3, iy3);
                            dst = new Rect(x2, y2, x3, y3);
                            canvas.drawBitmap(paint.image, src, dst, bgPaint);
                        }
                    } catch (Exception e) {
                    }
                }
            } else { //圆角矩形背景图绘制、阴影绘制
                // The rounded or shadow path uses the same radii unpacking and shadow reservation
                // as drawBackground.
                float[] rect = new float[8];
                boolean isRoundCorner = false;//是否圆角
                if (bRadiuss != null) {
                    for (int i = 0; i < rect.length; i++) {
                        float a = bRadiuss[i >> 1][0];
                        float b = bRadiuss[i >> 1][1];
                        rect[i++] = a;
                        rect[i] = b;
                        if (a > 0 && b > 0) {
                            isRoundCorner = true;
                        }
                    }
                }
                Bitmap shadowBM = null;// 屏障层，用于绘制圆角矩形，或者圆角背景图
                Canvas shadow_ = null;// 屏障层画布

                Paint bgPaint = new Paint();
                // The fill is always white, since no colour is read from the Background9. When
                // rounded, this white shape is the mask the image pieces are clipped to.
                bgPaint.setColor(-1);
                bgPaint.setAntiAlias(true);// 抗锯齿
                bgPaint.setDither(true);

                float l = ct.getScrollX();
                float t = ct.getScrollY();
                float width = ct.getMeasuredWidth();
                float height = ct.getMeasuredHeight();

                if (shadow != null && shadow.getRadius() > 0) {// 设置阴影
                    float round = shadow.getRadius() / 2f;
                    float ox = shadow.getOffsetX();// 往右偏移
                    float oy = shadow.getOffsetY();// 往下偏移
                    int shadowL = 0;// 左阴影偏移
                    int shadowT = 0;// 上阴影偏移
                    int shadowR = 0;// 右阴影偏移
                    int shadowB = 0;// 下阴影偏移
                    if (oy > 0) {// 有下阴影偏移
                        shadowB = round + oy > 0 ? Math.round(round + oy) : 0;
                    } else if (oy != 0) {// 有上阴影偏移
                        shadowT = round - oy > 0 ? Math.round(round - oy) : 0;
                    }
                    if (ox > 0) {// 有右阴影偏移
                        shadowR = round + ox > 0 ? Math.round(round + ox) : 0;
                    } else if (ox != 0) {// 有左阴影偏移
                        shadowL = round - ox > 0 ? Math.round(round - ox) : 0;
                    }
                    l += shadowL;
                    t += shadowT;
                    width -= shadowL + shadowR;
                    height -= shadowT + shadowB;
                }

                if (isRoundCorner && ct.getMeasuredWidth() > 0 && ct.getMeasuredHeight() > 0) {
                    shadowBM = Bitmap.createBitmap(ct.getMeasuredWidth(), ct.getMeasuredHeight(),
                            Bitmap.Config.ARGB_8888);
                    shadow_ = new Canvas(shadowBM);
                    shadow_.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                }

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

                float bgL = l;
                float bgT = t;
                float bgR = bgL + width;
                float bgB = bgT + height;

                if (isRoundCorner) {// 圆角矩形，优先使用屏障层绘制，含阴影绘制
                    bgL = 0 + (l - ct.getScrollX());
                    bgT = 0 + (t - ct.getScrollY());
                    bgR = bgL + width;
                    bgB = bgT + height;

                    Path path = new Path();// 大圆角矩形路径

                    RectF rec = new RectF(bgL, bgT, bgR, bgB);

                    path.addRoundRect(rec, rect, Path.Direction.CW);
                    if (shadow != null) {// 设置阴影
                        bgPaint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(),
                                shadow.getColor());
                    }
                    if (shadow_ != null) {
                        shadow_.drawPath(path, bgPaint);
                    }
                    if (shadowBM != null) // 将屏障层绘制到处图像上
                    {
                        canvas.drawBitmap(shadowBM, ct.getScrollX(), ct.getScrollY(), null);
                    }
                } else {// 如果有阴影，绘制阴影
                    bgL = l;
                    bgT = t;
                    bgR = l + width;
                    bgB = t + height;

                    // Without rounding, the white rectangle is drawn only to carry the shadow.
                    // With no shadow, nothing is painted before the image.
                    if (shadow != null) {// 设置阴影,如果有阴影,绘制阴影
                        bgPaint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(),
                                shadow.getColor());

                        canvas.drawRect(bgL, bgT, bgR, bgB, bgPaint);
                    }
                }

                //绘制九宫格背景
                if (paint.image != null && ct.getMeasuredWidth() > 0 && ct.getMeasuredHeight() > 0) {
                    try {
                        // Slicing works as in the plain path, but the destination is the shrunk
                        // shape: x1/y1 start at bgL/bgT and x4/y4 end at bgR/bgB, truncated to
                        // int. In the rounded case these are relative to the layer.
                        int backImgWidth = paint.image.getWidth();
                        int backImgHeight = paint.image.getHeight();
                        boolean drawlr = true;
                        boolean drawtb = true;
                        int verDis = (int) (paint.dis * ActivityStore.RADIO_Y);
                        int horDis = (int) (paint.dis * ActivityStore.RADIO_X);
                        if (backImgHeight == verDis * 2) { //如果源图中，上下等于两个距离相等，则不画中间区域
                            drawlr = false; //不画中间区域
                        } else if (backImgHeight < verDis * 2) {
                            verDis = backImgHeight / 2;
                        }
                        if (backImgWidth == horDis * 2) //如果源图中，左右等于两个距离相等，则不画中间区域
                        {
                            drawtb = false; //不画中间区域
                        } else if (backImgWidth < horDis * 2) {
                            horDis = backImgWidth / 2;
                        }

                        int ix1 = 0;
                        int iy1 = 0;
                        int x1 = (int) bgL;
                        int y1 = (int) bgT;

                        int ix2 = ix1 + horDis;
                        int iy2 = iy1 + verDis;
                        int x2 = x1 + horDis;
                        int y2 = y1 + verDis;

                        int ix3 = ix1 - horDis + backImgWidth;
                        int iy3 = iy1 - verDis + backImgHeight;
                        int x3 = (int) (width - horDis + x1);
                        int y3 = (int) (height - verDis + y1);

                        int ix4 = ix1 + backImgWidth;
                        int iy4 = iy1 + backImgHeight;
                        int x4 = (int) bgR;
                        int y4 = (int) bgB;

                        Paint painttemp = new Paint();
                        painttemp.setAntiAlias(true);
                        painttemp.setDither(true);
                        // As in drawBackground, rounded pieces go into the layer with SRC_IN, so
                        // they appear only inside the white rounded shape.
                        Canvas currentCanvas = isRoundCorner && shadow_ != null ? shadow_ : canvas;// 圆角优先使用屏障层绘制
                        if (isRoundCorner) {
                            painttemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        }
                        Rect src; // 图片素材匹配矩形
                        Rect dst; // 图片伸缩矩形
                        //左上
                        src = new Rect(ix1, iy1, ix2, iy2);
                        dst = new Rect(x1, y1, x2, y2);
                        currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                        //左下
                        src = new Rect(ix1, iy3, ix2, iy4);
                        dst = new Rect(x1, y3, x2, y4);
                        currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                        //右上
                        src = new Rect(ix3, iy1, ix4, iy2);
                        dst = new Rect(x3, y1, x4, y2);
                        currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                        //右下
                        src = new Rect(ix3, iy3, ix4, iy4);
                        dst = new Rect(x3, y3, x4, y4);
                        currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                        if (drawlr) {
                            //左中
                            src = new Rect(ix1, iy2, ix2, iy3);
                            dst = new Rect(x1, y2, x2, y3);
                            currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                            //右中
                            src = new Rect(ix3, iy2, ix4, iy3);
                            dst = new Rect(x3, y2, x4, y3);
                            currentCanvas.drawBitmap(paint.image, src, dst, painttemp);
                        }
                        if (drawtb) {
                            //上中
                            src = new Rect(ix2, iy1, ix3, iy2);
                            dst = new Rect(x2, y1, x3, y2);
                            currentCanvas.drawBitmap(paint.image, src, dst, painttemp);

                            //下中
                            src = new Rect(ix2, iy3, ix3, iy4);
                            dst = new Rect(x2, y3, x3, y4);
                            currentCanvas.drawBitmap(paint.image, src, dst, painttemp);
                        }

                        if (drawlr || drawtb) {
                            //中心
                            src = new Rect(ix2, iy2, ix3, iy3);
                            dst = new Rect(x2, y2, x3, y3);
                            currentCanvas.drawBitmap(paint.image, src, dst, painttemp);
                        }

                        // The layer is drawn again, now carrying the composited image, at the
                        // scroll offset and then recycled.
                        if (shadowBM != null) {//将屏障层绘制到处图像上
                            canvas.drawBitmap(shadowBM, ct.getScrollX(), ct.getScrollY(), null);
                        }

                        if (shadowBM != null && !shadowBM.isRecycled()) {
                            // 回收本次使用资源
                            shadowBM.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns round/rounded, plus one when the quotient has a fractional part, so callers get
     * enough tiles to cover the length. The result is not made whole: 90/30 gives 3, while 100/30
     * gives 4.333.
     */
    public static float getMathRound(float round, float rounded) {
        float xc = round / rounded;
        // The (int) cast truncates toward zero, so a negative quotient such as -2.5 gives -2.5 -
        // (-2) = -0.5 and is returned unchanged.
        if (xc - (int) xc > 0) {
            xc++;
        }
        return xc;
    }

}
