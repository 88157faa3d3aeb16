/*
 * Web image search page for the gallery activity. A non-empty query goes to search, which fetches
 * a JSON array on a background task and swaps the results into imageInfoList and the adapter. A
 * tapped thumbnail calls showImage with its position; showImage downloads that result to a file
 * and hands the path to JallaFenGalleryActivity.addImage. Both tasks check getActivity in
 * onPostExecute, so an answer that arrives after the page is detached is dropped. A position is
 * valid only for the list the adapter is currently showing, since imageInfoList is shared by both
 * steps.
 */
package com.jallafen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Web image search page. A query is sent to the search service named by
 * R.string.web_image_search_url; the results show as thumbnails, and a tapped result is downloaded
 * and added to JallaFenGalleryActivity like any other pick, so the host must be that activity.
 */
public class SearchFragment extends Fragment {

    View v;
    EditText searchText;
    RecyclerView recyclerView;
    ImageAdapter imageAdapter;
    /**
     * Starts empty and is replaced whole by each successful search, never edited in place;
     * showImage indexes it by adapter position.
     */
    ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();

    /**
     * The text argument is ignored; the hint is read from the host activity's intent.
     */
    public static SearchFragment newInstance(String text) {
        SearchFragment f = new SearchFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.jallafen_gallery_search, container, false);
        searchText = (EditText) v.findViewById(R.id.search_text);
        // The hint comes from the intent extra "hint"; when there is none, the layout's own hint
        // stays.
        String hint = getActivity().getIntent().getStringExtra("hint");
        if (hint != null) {
            searchText.setHint(hint);
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.search_recycler_view);
        // The column count is a resource integer, so it can differ by screen configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.no_of_columns)));
        Button searchButton = (Button) v.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first makes a query of only spaces count as empty.
                String query = searchText.getText().toString().trim();
                // An empty query sends nothing.
                if (query.length() > 0) {
                    search(query);
                }
            }
        });
        return v;
    }

    /**
     * Sends the query on a background thread and shows the results; a failed request or an
     * unreadable answer shows a message and keeps the current results.
     */
    void search(String query) {
        // Read before the task starts, on the main thread while the fragment is attached; the task
        // only captures the string.
        final String address = getString(R.string.web_image_search_url);
        new AsyncTask<String, Void, ArrayList<ImageInfo>>() {

            @Override
            protected ArrayList<ImageInfo> doInBackground(String... params) {
                try {
                    // The encoded query is appended straight to the resource string, so that
                    // string must end where the query belongs; URLEncoder turns "red hair" into
                    // "red+hair".
                    URL url = new URL(address + URLEncoder.encode(params[0], "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        // Any status other than 200 becomes an IOException, so it takes the same
                        // failure path as a network error.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        StringBuilder answer = new StringBuilder();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined with no separator; JSON does not need the line
                            // breaks between tokens.
                            answer.append(line);
                        }
                        reader.close();
                        // The body must be a top-level array of objects, each with url, thumb_url,
                        // width and height; a single missing or mistyped key throws JSONException
                        // and fails the whole search.
                        JSONArray results = new JSONArray(answer.toString());
                        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject result = results.getJSONObject(i);
                            list.add(new ImageInfo(result.getString("url"), result.getString("thumb_url"),
                                    result.getInt("width"), result.getInt("height")));
                        }
                        return list;
                    } finally {
                        // Runs on success and on every thrown exception, so the connection is
                        // released either way.
                        connection.disconnect();
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SearchFragment", "search failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<ImageInfo> list) {
                // getActivity is null once the fragment is detached, and then the results are
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                if (list == null) {
                    Toast.makeText(getActivity(), "Search failed", Toast.LENGTH_LONG).show();
                    return;
                }
                imageInfoList = list;
                // The adapter is made on the first successful search and reused afterwards,
                // pointed at the new list and told to redraw everything.
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(getActivity(), imageInfoList, SearchFragment.this);
                    recyclerView.setAdapter(imageAdapter);
                } else {
                    imageAdapter.setUrlList(imageInfoList);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }.execute(query);
    }

    /**
     * Downloads the tapped result into the hidden /.temp/ folder of external storage and adds the
     * file to the picks.
     */
    public void showImage(int position) {
        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        new AsyncTask<String, Void, File>() {

            @Override
            protected File doInBackground(String... params) {
                // Each download is named from the current time in milliseconds and always ends in
                // .jpg, whatever format the server sends.
                File file = new File(folder, "web_" + System.currentTimeMillis() + ".jpg");
                try {
                    if (!folder.exists()) {
                        // If the folder can't be made, the FileOutputStream below throws
                        // IOException, which takes the failure path.
                        folder.mkdirs();
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // The copy moves up to 8192 bytes per read until read returns -1 at
                            // the end of the stream.
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    return file;
                } catch (IOException e) {
                    Log.e("SearchFragment", "download failed", e);
                    // Deletes any partial file, so a failed download leaves nothing behind; if the
                    // file was never created, delete just returns false.
                    file.delete();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (getActivity() == null) {
                    return;
                }
                // On success the path goes to the host's addImage below, so the download joins the
                // picks like a file chosen on the device.
                if (file == null) {
                    Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_LONG).show();
                    return;
                }
                ((JallaFenGalleryActivity) getActivity()).addImage(file.getAbsolutePath(), false);
            }
        }.execute(imageInfoList.get(position).getUrl());
    }

    /**
     * back button
     */
    public void onBackPressed() {
        // Cancels and closes the host activity itself, not only this page.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
}
