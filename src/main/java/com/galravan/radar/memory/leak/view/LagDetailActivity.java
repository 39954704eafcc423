/*
 * Shows a lag stack as a flame-style graph of nested text views. onCreate takes a LagInfo from the
 * intent or loads it from a file path in the background, and bindLagInfo then sets the layout and
 * hands off to ViewInitTask. The tree helpers work on JSON nodes with name, percent and childArray
 * fields. markInnerClasses flags each node whose class classResolver can find. addTraceViews turns
 * each tree level into a row of boxes sized by percent, using view tags to link each box to its
 * node and its child boxes so that updateChildWidths can resize whole subtrees.
 */
package com.galravan.radar.memory.leak.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravan.radar.core.R;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LagDetailActivity extends Activity {

    public LagInfo lagInfo;

    public PatchClassLoader classResolver;

    /**
     * Counter for view IDs; each new box takes the next value, so RelativeLayout rules can refer
     * to it.
     */
    public int nextViewId = 0x10001;
    public Method cachedMethod;

    /**
     * View tag keys: one holds a box's JSON node, the other holds the list of boxes stacked on
     * that box.
     */
    public final int tagInfoKey = R.integer.radar_tag_info;
    public final int tagChildrenKey = R.integer.radar_tag_children;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadarConfig config = Radar.config;
        // The screen opens only when the config allows foreground lag analysis; otherwise it
        // closes at once.
        if (config == null || !config.isAnalyzeLagForeground()) {
            RadarLog.info("not debuggable, can not create LagDetailActivity");
            finish();
            return;
        }
        RadarLog.info("create LagDetailActivity");

        Intent intent = getIntent();

        lagInfo = intent.getParcelableExtra("info");

        // A parcelled LagInfo is shown at once. Otherwise the "file" extra names data that
        // LagFileLoadTask reads off the main thread. With neither extra, nothing is loaded.
        if (lagInfo == null) {
            // lazy load
            String file = intent.getStringExtra("file");
            if (file != null) {
                BackgroundExecutor.execute(new LagFileLoadTask(this, file));
            }
        } else {
            bindLagInfo();
        }
    }


    public final void bindLagInfo() {
        RadarLog.info("lag info: %s", lagInfo.toString());
        // The layout must be set before the progress bar lookup; the heavy view building then runs
        // in ViewInitTask.
        setContentView(R.layout.radar_layout_lag_detail);
        ProgressBar progressBar = findViewById(R.id.progressbar);
        BackgroundExecutor.execute(new ViewInitTask(this, progressBar));
    }


    /**
     * Clears the current thread's entry in ViewRootImpl's static thread-local sRunQueues by
     * reflection; on the main thread it does nothing. Any failure, including a field missing on
     * this platform version, is only logged.
     */
    public final void clearRunQueues() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return;
        }
        try {
            Class clazz = Class.forName("android.view.ViewRootImpl");
            Field field = clazz.getDeclaredField("sRunQueues");
            if (field != null) {
                field.setAccessible(true);
                ThreadLocal<Object> sRunQueues = (ThreadLocal<Object>) field.get(clazz);
                if (sRunQueues != null) {
                    sRunQueues.set(null);
                }
            }
        } catch (NoSuchFieldException e) {
            RadarLog.error(e);
        } catch (IllegalAccessException e) {
            RadarLog.error(e);
        } catch (ClassNotFoundException e) {
            RadarLog.error(e);
        } catch (Throwable e) {
            RadarLog.error(e);
        }
    }


    /**
     * Walks the tree depth first and writes an isInnerClass boolean into every node from its name.
     * A failed put leaves that node unflagged, and the walk goes on.
     */
    public final void markInnerClasses(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            String methodFullName = object.optString("name");
            try {
                object.put("isInnerClass", isInnerClass(methodFullName));
            } catch (JSONException e) {

            }
            markInnerClasses(object.optJSONArray("childArray"));
        }
    }

    public final void assignViewId(View view) {
        view.setId(nextViewId++);
    }

    /**
     * Lays out one level of the tree and returns the row width it needs. Each node becomes a box
     * placed right of its previous sibling. The first box sits above relativeView, its parent box,
     * and is left-aligned with it; with no parent box it sits at the bottom of viewGroup. preWidth
     * comes in as the parent's width and goes out as the widest row any sibling needs.
     */
    public final int addTraceViews(ViewGroup viewGroup, JSONArray jsonArray,
            final View relativeView, int preWidth) {
        int count = jsonArray.length();
        boolean relayout = false;
        Map<View, JSONObject> viewMap = new HashMap<>();
        View preView = null;
        for (int i = 0; i < count; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Measures the text at its natural width, since getMode(0) is UNSPECIFIED. The box
            // then widens to the assigned layout width when that is larger, so it is never
            // narrower than its text.
            TextView textView = new TextView(getApplicationContext()) {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.getMode(0)),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.getMode(0)));
                    int width = getMeasuredWidth();
                    int realWidth = getLayoutParams().width;
                    if (realWidth > width) {
                        setMeasuredDimension(
                                realWidth,
                                getMeasuredHeight());
                    }
                }
            };

            String text = object.optString("name");
            if (object.optBoolean("isInnerClass", false)) {
                textView.setBackgroundResource(R.drawable.inner);
            } else {
                textView.setBackgroundResource(R.drawable.system);
            }

            textView.setGravity(Gravity.CENTER);

            // Records this box on its parent, so updateChildWidths can later resize it along with
            // the parent.
            if (relativeView != null) {
                List<View> views = (List<View>) relativeView.getTag(tagChildrenKey);
                if (views == null) {
                    views = new ArrayList<>();
                    relativeView.setTag(tagChildrenKey, views);
                }
                views.add(textView);
            }
            textView.setText(text);
            textView.setTextColor(Color.BLACK);

            // 一定要设置ID，RelativeLayout对Child布局时会用到ID
            assignViewId(textView);
            viewGroup.addView(textView);
            textView.setSingleLine();

            // The node is stored on the box because updateChildWidths needs its percent.
            textView.setTag(tagInfoKey, object);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

            if (preView != null) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, preView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preView.getId());
            } else if (relativeView != null) {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, relativeView.getId());
                layoutParams.addRule(RelativeLayout.ABOVE, relativeView.getId());
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int width = textView.getMeasuredWidth();

            // calculate child width
            JSONArray childArray = object.optJSONArray("childArray");
            if (childArray != null) {
                // Children are laid out first. If their row is wider than this box's text, this
                // box must be at least that wide.
                int w = addTraceViews(viewGroup, childArray, textView, width);
                if (w > width) {
                    width = w;
                }
            }

            // Converts this box's width into the full row width at which its share would fit. A
            // 100 px box with percent 0.25 needs a 400 px row.
            width = (int) (width / object.optDouble("percent"));

            // preWidth keeps the largest need. A sibling needing less means earlier boxes were
            // sized against a smaller row, so a relayout is flagged.
            if (width >= preWidth) {
                preWidth = width;
            } else {
                relayout = true;
            }
            viewMap.put(textView, object);

            preView = textView;
        }


        // Every sibling gets its percent times the final row width. For example, needs of 200 and
        // 320 give a 320 px row, so shares 0.5 and 0.25 become 160 px and 80 px.
        for (Map.Entry<View, JSONObject> entry : viewMap.entrySet()) {
            entry.getKey().getLayoutParams().width = (int) (entry.getValue().optDouble("percent")
                    * preWidth);
            if (entry.getKey().getLayoutParams().width > entry.getKey().getMeasuredWidth()) {
                relayout = true;
            }
        }

        // When widths changed, the new widths are pushed down to all descendants.
        if (relayout) {
            for (Map.Entry<View, JSONObject> entry : viewMap.entrySet()) {
                updateChildWidths(entry.getKey());
            }
        }

        return preWidth;
    }

    /**
     * Sets each child box to its percent of this box's width and recurses, so a whole subtree
     * follows its root. For example, 0.4 of 300 px gives 120 px.
     */
    public final void updateChildWidths(View view) {
        int w = view.getLayoutParams().width;
        ArrayList<View> array = (ArrayList<View>) view.getTag(tagChildrenKey);

        if (array == null) {
            return;
        }

        for (View child : array) {
            JSONObject object = (JSONObject) child.getTag(tagInfoKey);
            child.getLayoutParams().width = (int) (object.optDouble("percent") * w);
            updateChildWidths(child);
        }
    }

    /**
     * Takes a frame name such as a.b.C.run(File.java:10), cuts at the first '(' and drops the last
     * dot segment, the method, to get a.b.C. Returns true only when classResolver finds that
     * class; a lookup that throws counts as false.
     */
    public final boolean isInnerClass(String methodName) {
        String clazzName = null;
        int index = methodName.indexOf("(");
        if (index >= 0) {
            clazzName = methodName.substring(0, index);
        } else {
            clazzName = methodName;
        }

        index = clazzName.lastIndexOf(".");
        clazzName = clazzName.substring(0, index);

        try {
            if (classResolver.findClassSafely(clazzName) != null) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }
}
