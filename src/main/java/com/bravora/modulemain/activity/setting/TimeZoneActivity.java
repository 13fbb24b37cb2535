/*
 * Builds a time zone picker. On create it reads the timezone entries of an XML resource and turns
 * each zone id into a row with a localized title and a "GMT +h:mm" label, shown in a RecyclerView.
 * Tapping a row puts that row's TimeZoneInfo in the result intent under "result_info" with result
 * code 10 and closes the screen. The parsed list goes to the adapter by reference, so the activity
 * and the adapter share one list object.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.util.ResourceUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 时区选择
 **/
public class TimeZoneActivity extends BaseActivity {


    @BindView(R.id.rv_content)
    JARecyclerView mRecyclerView;

    private TimeZoneRecyclerAdapter timeZoneAdapter;
    private List<TimeZoneInfo> timeZoneList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);

        // Must run before initData, which uses mRecyclerView straight away.
        ButterKnife.bind(this);

        initTitleBar();
        setBaseTitle(getSourceString(StringResourceIds.TIME_ZONE));

        initData();

    }



    private void initData(){

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int position) {
                return true;
            }

            @Override
            public boolean hasDivider(int position) {
                return true;
            }
        }));

        timeZoneAdapter = new TimeZoneRecyclerAdapter();

        mRecyclerView.setAdapter(timeZoneAdapter);

        // The loop reads the current event type and steps with next() until END_DOCUMENT, keeping
        // only timezone start tags.
        XmlResourceParser xml = getResources().getXml(R.xml.time_zones);
        try {
            timeZoneList.clear();
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG && xml.getName().equals("timezone")) {
                    // The first attribute of each timezone tag is taken as the zone id.
                    // TimeZone.getTimeZone returns GMT for an id it does not recognize.
                    TimeZone timeZone = TimeZone.getTimeZone(xml.getAttributeValue(0));

                    // Integer division by 36000 turns milliseconds into hundredths of an hour
                    // before the float step, then /100 gives hours: 19800000 ms gives 550, then
                    // 5.5.
                    float offset= (float)(timeZone.getRawOffset() / (36000))*1.0f/100f;
                    int tempOffset = (int) (offset);
                    float tempOffsetF = offset - tempOffset;
                    // Encodes the offset as hours*100 plus minutes: 5.5 becomes 5*100 + 30 = 530,
                    // and -3.5 becomes -300 + (-30) = -330.
                    int offsetTime = tempOffset * 100 + (int) (tempOffsetF * 60);
                    Log.d("TimeZoneActivity", "initData: ------->" + xml.getAttributeValue(0) + "---" + timeZone.getDisplayName()+"--"+offsetTime);
                    TimeZoneInfo info = new TimeZoneInfo();
                    info.setOffsetTime(offsetTime);
                    info.setId(xml.getAttributeValue(0));
                    // The title string is looked up by the zone id with slashes replaced by
                    // underscores, so "Europe/Paris" becomes "Europe_Paris".
                    info.setTitle(ResourceUtil.getStringByName(TimeZoneActivity.this, info.getId().replaceAll("/", "_")));
                    // Only non-negative offsets get an explicit plus sign. Negative ones keep the
                    // minus from the number, so -330 shows as "GMT -3:30".
                    if (offsetTime >= 0) {
                        info.setContent("GMT +" + formatOffset(offsetTime));
                    } else {
                        info.setContent("GMT " + formatOffset(offsetTime));
                    }
                    timeZoneList.add(info);
                }
                xml.next();
            }
            // Reached only when parsing completes. On an XML or IO error the adapter keeps its
            // earlier, initially empty, list, and the finally block closes the parser either way.
            timeZoneAdapter.setData(timeZoneList);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    /**
     * 格式化时区偏移
     */
    private String formatOffset(int offset) {
        // Splits the hours*100+minutes code before its last two digits: 530 gives "5" and "30",
        // and -330 gives "-3" and "30". Zero is handled separately.
        if (offset == 0) {
            return "0:00";
        } else {
            String temp= String.valueOf(offset);
            String hours = temp.substring(0, temp.length()-2);
            String minutes = temp.substring(temp.length()-2);
            return hours+":"+minutes;
        }
    }


    public class TimeZoneRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TimeZoneInfo> items = new ArrayList<>();


        public void setData(List<TimeZoneInfo> dataList) {
            // Keeps the caller's list object rather than a copy, then redraws every row.
            this.items = dataList;
            notifyDataSetChanged();
        }



        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TimeZoneInfo timeZoneInfo = items.get(position);
            // The cast holds because onCreateViewHolder creates only TimeZoneViewHolder instances.
            TimeZoneViewHolder viewHolder = (TimeZoneViewHolder) holder;
            viewHolder.itemContentTv.setText(timeZoneInfo.getContent());
            viewHolder.itemTitleTv.setText(timeZoneInfo.getTitle());
        }



        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TimeZoneActivity.this).inflate(R.layout.item_time_zone,parent,false);
            return new TimeZoneViewHolder(view);
        }

        /**
         * Inner, not static, so the click handler can read the adapter's items and call the
         * activity's setResult and finish.
         */
        public class TimeZoneViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_title)
            TextView itemTitleTv;

            @BindView(R.id.tv_content)
            TextView itemContentTv;


            public TimeZoneViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.ll_container)
            void onClickBg(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The row's current adapter position picks the entry to return. TimeZoneInfo is
                // Serializable so it can be stored in the Bundle.
                bundle.putSerializable("result_info",items.get(getAdapterPosition()));
                intent.putExtras(bundle);
                setResult(10, intent);
                finish();
            }

        }

    }

    /**
     * Row model handed back to the caller: id is the zone id from the XML, title the looked-up
     * name, content the "GMT" label and offsetTime the hours*100+minutes code.
     */
    public static class TimeZoneInfo implements Serializable{
        private String title;
        private String content;
        private String id;
        private int offsetTime;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public int getOffsetTime() {
            return offsetTime;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOffsetTime(int offsetTime) {
            this.offsetTime = offsetTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


}
