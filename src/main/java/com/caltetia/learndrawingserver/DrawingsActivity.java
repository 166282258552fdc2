/*
 * Lists the drawings of one category from JSON cached in TinyDB under "category_steps_<id>" and
 * opens SketchActivity for the tapped one. onCreate takes the category id from the launching
 * intent and parses two parallel arrays from the same stored text: "Drawings", with one object per
 * drawing, and "Steps", with one inner array of steps per drawing. Both are matched by index. Each
 * pair becomes a Drawing row for DrawingAdapter. A tap passes the drawing's category, its step
 * count and its list position on. GetList and GetStepsNum run the same read-and-parse loop and
 * differ only in whether the elements are objects or arrays.
 */
package com.caltetia.learndrawingserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltetia.learndrawingserver.Utils.Adapters.DrawingAdapter;
import com.caltetia.learndrawingserver.Utils.ObjectsArray.Drawing;
import com.caltetia.learndrawingserver.Utils.TinyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingsActivity extends Activity {

    /**
     * One object per drawing, in list order. It stays null when there are no extras or the stored
     * text fails to parse.
     */
    ArrayList<JSONObject> json;
    /**
     * Index i holds the step array of drawing i, and its length is that drawing's step count.
     */
    ArrayList<JSONArray> StepsJSON;

    int numDrawing;
    /**
     * Stays 0 when the intent has no extras, so the steps lookup below then uses the key
     * "category_steps_0".
     */
    int CatId=0;

    ArrayList<Drawing> ArrayDrawing=new ArrayList<>();
    ArrayList<String> NameDrawings=new ArrayList<>();
    ArrayList<String> DiffDrawings=new ArrayList<>();

    TinyDB tinyDB;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawings);

        tinyDB=new TinyDB(this);
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            CatId=bundle.getInt("id");
            json=GetList("category_steps_"+CatId,"Drawings");
        }
        // Runs outside the extras check, so steps are read even when no category id arrived.
        StepsJSON=GetStepsNum("category_steps_"+CatId,"Steps");
        list=findViewById(R.id.DrawingsListView);

        // A null list means zero rows, so the loop and the adapter get nothing to show.
        numDrawing=json==null?0:json.size();
        for (int num=0;num<numDrawing;num++){
            int id=0;
            int numSteps=0;
            String image="";
            try {
                NameDrawings.add(json.get(num).getString("drawing_name"));
                DiffDrawings.add(json.get(num).getString("drawing_difficulty"));
                id= Integer.parseInt(json.get(num).getString("id"));
                numSteps=StepsJSON.get(num).length();
                // The thumbnail is the image of the last step. With 5 steps, numSteps is 5 and the
                // image comes from index 4.
                image=StepsJSON.get(num).getJSONObject(StepsJSON.get(num).length()-1).getString("step_image");
            } catch (JSONException e) {
                e.printStackTrace();
                // Only what was not read yet gets "Error", so each entry stays at its drawing's index.
                if (NameDrawings.size()==num){
                    NameDrawings.add("Error");
                }
                if (DiffDrawings.size()==num){
                    DiffDrawings.add("Error");
                }
            }
            // After a JSON error, the row keeps the defaults id 0, zero steps and an empty image.
            ArrayDrawing.add(new Drawing(id,NameDrawings.get(num),numSteps,DiffDrawings.get(num),image));
        }


        list.setAdapter(new DrawingAdapter(DrawingsActivity.this,R.layout.listview_drawings,ArrayDrawing));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final Intent intentSketch=new Intent(DrawingsActivity.this,SketchActivity.class);
                try {
                    // The category comes from the drawing's own "cat_id" field, not from CatId.
                    intentSketch.putExtra("cat_id",Integer.parseInt(json.get(i).getString("cat_id")));
                    intentSketch.putExtra("step_num",StepsJSON.get(i).length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passes the list position, not the parsed drawing id. SketchActivity hands it to
                // StepAdapter as the drawing index.
                intentSketch.putExtra("id",i);
                startActivity(intentSketch);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Reads the stored text for Key, writes it back unchanged, and returns the objects of its Key2
     * array in order. An empty array gives an empty list. Any JSONException, such as a missing key
     * or unparsable text, gives null.
     */
    public ArrayList<JSONObject> GetList(String Key,String Key2){
        ArrayList<JSONObject> list=null;
        JSONArray array=null;
        String json=tinyDB.getString(Key);
        tinyDB.putString(Key,json);
        try {
            array=new JSONObject(json).getJSONArray(Key2);
            list = new ArrayList<>();
            if (array!=null){
                int len=array.length();
                for (int i=0;i< len;i++){
                    list.add(array.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list=null;
        }
        return list;
    }

    /**
     * Same read-and-parse as GetList, but each element must itself be an array. Any element that
     * is not an array throws, and the whole result becomes null.
     */
    public ArrayList<JSONArray> GetStepsNum(String Key,String Key2){
        ArrayList<JSONArray> list=null;
        JSONArray array=null;
        String json=tinyDB.getString(Key);
        tinyDB.putString(Key,json);
        try {
            array=new JSONObject(json).getJSONArray(Key2);
            list = new ArrayList<>();
            if (array!=null){
                int len=array.length();
                for (int i=0;i< len;i++){
                    list.add(array.getJSONArray(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list=null;
        }
        return list;
    }

}
