/*
 * Shows each file in the download folder as one pager page, a TextView holding the file name, and
 * tapping a page sends an ACTION_VIEW intent for that file. The file list is read once in onCreate
 * and captured by the adapter, so files added later appear only when the screen is created again.
 */
package com.zenvenex.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

/**
 * Pages through the downloaded files, one page each; tapping a page plays that file.
 */
public class FileViewPager extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view_pager);

        final File[] files = new File(StaticVariables.downloadPath).listFiles();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // listFiles gives null if the folder does not exist or cannot be read, so the
                // pager then shows no pages instead of failing.
                return files == null ? 0 : files.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final File file = files[position];
                TextView tvName = new TextView(FileViewPager.this);
                tvName.setText(file.getName());
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The type is always video/mp4, whatever the file's extension.
                        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                        startActivity(intent);
                    }
                });
                container.addView(tvName);
                // The page view itself is the key object, which isViewFromObject matches by
                // identity and destroyItem removes.
                return tvName;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
