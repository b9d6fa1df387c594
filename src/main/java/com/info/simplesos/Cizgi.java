/*
 * A View that draws one straight, round-capped line between stored start and stop points with its
 * own Paint. A constructor sets the stroke width. cizgiCiz or sosuCiz then picks a color, places
 * the endpoints as screen-size percentages offset from konum[0] and konum[1], and adds the given
 * view to a ViewGroup. onDraw later paints the line from those fields.
 */
package com.info.simplesos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class Cizgi extends View {
    Paint paint;
    private float startX,startY,stopX,stopY,cizgiKalinligi;

    public Cizgi(Context c) {
        super(c);
        paint=new Paint();
        // Stroke width scales with screen area over dpi: 1080x1920 at 480 dpi gives 4320, which
        // becomes 8.64 px after the division by 500.
        float boyut=(float) getResources().getDisplayMetrics().widthPixels*getResources().getDisplayMetrics().heightPixels/(getResources().getDisplayMetrics().densityDpi);
        paint.setStrokeWidth((boyut/500));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }



    public Cizgi(Context context,float cizgiKalinliii) {
        super(context);
        paint=new Paint();
        cizgiKalinligi=cizgiKalinliii;
        paint.setStrokeWidth(cizgiKalinligi);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(startX,startY,stopX,stopY,paint);
    }
    public void cizgiCiz(ViewGroup vg, Cizgi cizgi, int[] konum)
    {
        paint.setColor(this.getResources().getColor(R.color.oyuncu2));
        float ekranX=(float) getResources().getDisplayMetrics().widthPixels,ekranY=getResources().getDisplayMetrics().heightPixels;
        ekranX=(float)(ekranX/1.05);
        // At density 1.5 the width shrinks by a further 10% and the height by 30%. For example,
        // 1080 px becomes about 1028.6 after the division by 1.05, then about 925.7.
        if(getResources().getDisplayMetrics().density==1.5){ekranX-=((ekranX)/100)*10;ekranY-=(((ekranY)/100)*30);}
        startX=konum[0]+(ekranX/100)*-22.222f;startY=konum[1]+(ekranY/100)*4.2f;
        stopX=konum[0]+(ekranX/100)*49.305f;stopY=konum[1]+(ekranY/100)*4.2f;
        vg.addView(cizgi);
    }
    public void sosuCiz(ViewGroup vg, Cizgi cizgi, int secimSayisi, int[] konum, int yon)
    {
        float ekranX=(float) getResources().getDisplayMetrics().widthPixels,ekranY=getResources().getDisplayMetrics().heightPixels;
        if(secimSayisi==1)
        {
            paint.setColor(this.getResources().getColor(R.color.oyuncu2));
        }
        else paint.setColor(this.getResources().getColor(R.color.oyuncu1));
        // yon 1 is horizontal, 2 is vertical, and 3 and 4 are the two diagonals. Any other value
        // leaves the previous endpoints, or zeros, in place.
        if(yon==1)
        {
            startX=konum[0]+(ekranX/100)*-11.5f;startY=konum[1]+(ekranY/100)*-6f;
            stopX=konum[0]+(ekranX/100)*25.5f;stopY=konum[1]+(ekranY/100)*-6f;
        }
        if(yon==2)
        {
            startX=konum[0]+(ekranX/100)*7.1f;startY=konum[1]+(ekranY/100)*-16.7f;
            stopX=konum[0]+(ekranX/100)*7.1f;stopY=konum[1]+(ekranY/100)*4.7f;
        }
        if(yon==3)
        {
            startX=konum[0]+(ekranX/100)*25.5f;startY=konum[1]+(ekranY/100)*-16.7f;
            stopX=konum[0]+(ekranX/100)*-11.5f;stopY=konum[1]+(ekranY/100)*4.7f;
        }
        if(yon==4)
        {
            startX=konum[0]+(ekranX/100)*-11.5f;startY=konum[1]+(ekranY/100)*-16.7f;
            stopX=konum[0]+(ekranX/100)*25.5f;stopY=konum[1]+(ekranY/100)*4.7f;
        }
        vg.addView(cizgi);
    }
}
