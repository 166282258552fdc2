/*
 * Builds the category list from the server's JSON and lets a row open only after that category's
 * steps have been stored. onCreate binds CategoryAdapter to ArrayCategory, a list the click
 * listener also reads, and starts GetCategories only when a network is up. GetCategories fetches
 * off the main thread, and its onPostExecute fills the list on the main thread and refreshes the
 * adapter. A tap looks up TinyDB's category_steps_<id>. An empty value means nothing was
 * downloaded, so the tap only shows a toast.
 */
package com.caltetia.learndrawingserver;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltetia.learndrawingserver.Utils.Adapters.CategoryAdapter;
import com.caltetia.learndrawingserver.Utils.Connectivity;
import com.caltetia.learndrawingserver.Utils.JSONParser;
import com.caltetia.learndrawingserver.Utils.ObjectsArray.Category;
import com.caltetia.learndrawingserver.Utils.TinyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: lists the drawing server's categories with CategoryAdapter, and opens
 * DrawingsActivity for a category that is already downloaded.
 */
public class MainActivity extends Activity {

    /**
     * Only GetCategories.onPostExecute changes this list, on the main thread, and the click
     * listener indexes it by row position.
     */
    ArrayList<Category> ArrayCategory=new ArrayList<>();
    CategoryAdapter adapter;
    TinyDB tinyDB;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tinyDB=new TinyDB(this);
        list=findViewById(R.id.CategoriesListView);
        adapter=new CategoryAdapter(MainActivity.this,R.layout.listview_categories,ArrayCategory);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int id=ArrayCategory.get(i).Id;
                // TinyDB returns "" for a key never written, so equals never meets null here. For
                // example, a category with id 3 that was never downloaded gives the toast and
                // starts no activity.
                if (tinyDB.getString("category_steps_"+id).equals("")){
                    adapter.Toast("Download This Category First !");
                }else {
                    Intent intent=new Intent(MainActivity.this,DrawingsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            }
        });

        // Offline, no request is made and the list stays empty until the screen is created again.
        if (Connectivity.isConnected(this)){
            new GetCategories().execute();
        }else {
            adapter.Toast("No Internet Connection !!");
        }
    }

    private class GetCategories extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return new JSONParser().getJSONFromUrl("http://drawing-server.example/draw/GetCategories.php?password=YOUR_PASSWORD");
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null from JSONParser (request or parse failure) and a JSONException both reach the
            // error toast; on success the early return skips it.
            if (json!=null){
                try {
                    JSONArray array=json.getJSONArray("Categories");
                    for (int i=0;i<array.length();i++){
                        JSONObject c=array.getJSONObject(i);
                        ArrayCategory.add(new Category(c.getInt("id"),c.getString("cat_name"),c.getString("cat_image"),c.getInt("cat_count")));
                    }
                    adapter.notifyDataSetChanged();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.Toast("Error Try Again Later !");
        }
    }
}
