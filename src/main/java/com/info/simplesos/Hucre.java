/*
 * An image-view cell that keeps its own integer id, optional grid coordinates, and a light or dark
 * background. Its ids encode a cell number times ten plus a digit: secilenButon builds them and
 * location reads them back.
 */
package com.info.simplesos;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class Hucre extends AppCompatImageView {
    private int id;
    private int coord_X;
    private int coord_Y;

    public Hucre(Context context) {
        super(context);
    }
    public Hucre(Context context, int i,boolean kara) {
        super(context);
        id=i;
        if(!kara)setBackgroundResource(R.drawable.arka_grikenar);
        else setBackgroundResource(R.drawable.arka_grikenar_dark);
    }
    public Hucre(Context context, int idX, int idY) {
        super(context);
        coord_X = idX;
        coord_Y = idY;
    }
    public int secilenButon(int satirsutun, View view){
        int i;
        // Cell 5 gives 51 when the view is butonS, else 50.
        if(view.getId()==R.id.butonS){i=satirsutun*10+1;}
        else{i=satirsutun*10;}
        return i;
    }
    public int getCoord_X(){
        return coord_X;
    }
    public int getCoord_Y(){
        return coord_Y;
    }
    @Override
    public int getId(){return id;}
    @Override
    public void setId(int id){this.id=id;}
    public int[] location(int id, Hucre[] hucreler){
        int temp[]=new int[2];
        // id/10-1 maps id 51 or 50 to index 4.
        hucreler[id/10-1].getLocationOnScreen(temp);
        return temp;
    }

}
