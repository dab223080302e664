/*
 * Polls a Modbus device through a bound ModbusTCPService and shows decoded register values as rows
 * in a RecyclerView. setupViews reads the segments and protocol name from the intent extras, binds
 * the service and schedules a repeating timer. refreshData matches protocol rows to each segment
 * and stores each segment's register count. onServiceConnected starts a cycle. Each cycle sends
 * one read request per segment, in order: sendRequest builds the frame for segments[currentIndex],
 * and responseHandler decodes the reply through parseResponse before sending the next one. After
 * the last segment the handler sets cycleComplete, and refreshRunnable starts a new cycle only
 * when that flag is set.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.wificonfig.Link.callback.ResponseCallback;
import com.calmeto.wificonfig.Link.common.BytesUtil;
import com.calmeto.wificonfig.Link.common.StringUtil;
import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.EnumerationString;
import com.calmeto.wificonfig.Link.bean.OtherCodes;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.Protocol;
import com.calmeto.wificonfig.Link.bean.RangeEnumerationStrings;
import com.calmeto.wificonfig.Link.modbus.ResponsePacket;
import com.calmeto.wificonfig.Link.modbus.frame.ModbusFrame;
import com.calmeto.wificonfig.Link.utils.DialogUtil;
import com.calmeto.wificonfig.Link.utils.LoadingDialog;
import com.calmeto.wificonfig.Link.utils.LogUtil;
import com.calmeto.wificonfig.Link.utils.ProtocolUtil;
import com.calmeto.wificonfig.Link.utils.ToastUtil;
import com.calmeto.wificonfig.Link.utils.ValueFormatUtil;
import com.calmeto.wificonfig.Link.utils.WifiScanHelper;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.ProtocolAdapter;
import com.calmeto.wificonfig.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkESFlowMsgActivity extends AnimateBaseActivity {

    private Context context;
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private ProtocolAdapter adapter = null;
    private RecyclerView recyclerView;
    /**
     * Every row from the protocol file; refreshData replaces it and keeps only rows that match a
     * segment.
     */
    private List<ProRoot> protocolRoots = null;//通过协议文件读取到的集合
    private String protocolName = null;
    /**
     * The list given to the adapter at creation; updates clear and refill this same object before
     * notifying, and parseResponse may add sub-model rows to it.
     */
    private List<ProRoot> adapterList = null;

    /**
     * parseResponse finds rows by position in this list, so its order must follow the segment
     * order built in refreshData.
     */
    private List<ProRoot> rowDataList = new ArrayList<>();//列表初始集合数据，通过不断将数据的addAll到此集合中，当取数据时，通过读取此集合来进行数据的查找，确保所需数据的正确性

    TextView titleView;
    protected boolean isActive;

    /**
     * Segments from the "param" extra; each supplies a start address, a function number and a row
     * count, and refreshData adds the total register count used in the request.
     */
    private List<Segment> segments;

    /**
     * Milliseconds between timer ticks, here 10 seconds.
     */
    private long refreshInterval = 10 * 1000;
    /**
     * The what code the response callback uses for a successful reply; error replies arrive with
     * what equal to 2.
     */
    private int dataMessageWhat = 10011;

    /**
     * Index of the segment whose request is in flight; parseResponse uses it to know which segment
     * the reply belongs to.
     */
    private int currentIndex = 0;

    /**
     * Consecutive retries after error codes 1 or 3; only a successful reply resets it to zero.
     */
    private int retryCount = 0;
    /**
     * Set once the reply to the last segment has been handled; refreshRunnable starts a new cycle
     * only while it is true.
     */
    private boolean cycleComplete = false;

    /**
     * Created in refreshData with the pattern "#.0", which gives one decimal place and no leading
     * zero, so 0.5 formats as ".5".
     */
    private DecimalFormat decimalFormat;

    /**
     * SSID passed in by the caller; onSsidChanged compares the current network against it.
     */
    private String ssid = null;

    /**
     * Supplies the device addresses and the address offset for requests; sendRequest reloads it if
     * it is still null.
     */
    private Configuration configuration;

    @Override
    protected void initView() {
        setContentView(R.layout.link_activity_link_param_msg_wifi);
        context = this;
        isActive = true;
        //wifi监听
        WifiScanHelper wifiScanHelper = new WifiScanHelper(this, "WIFI");
        wifiScanHelper.start();
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        Intent intent = new Intent(this, ModbusTCPService.class);
        // Binding completes asynchronously, and onServiceConnected sends the first request once
        // the service is available.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        String title = "";
        Intent data = getIntent();
        // Without extras the default protocol is used; without an intent, protocolName stays null.
        if (data != null) {
            Bundle dataBundle = data.getExtras();
            if (dataBundle != null) {
                segments = dataBundle.getParcelableArrayList("param");
                title = dataBundle.getString("link_title");
                ssid = dataBundle.getString("param_ssid");
                protocolName = dataBundle.getString("eb_protocol_name");
            } else {
                protocolName = ProtocolUtil.DEFAULT_PROTOCOL_NAME;
            }
        }
        backButton = findViewById(R.id.iv_back);
        TextView actionView = findViewById(R.id.tv_action);
        recyclerView = findViewById(R.id.link_recyclerView);
        refreshLayout = findViewById(R.id.link_refreshLayout);
        actionView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        titleView = findViewById(R.id.tv_main_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.link_system_msg_title);
        }
        protocolRoots = new ArrayList<>();
        adapterList = new ArrayList<>();

        // Later updates keep this adapterList object and change only its contents, so the adapter
        // must not be given a new list.
        Protocol protocol = new Protocol(adapterList, new OtherCodes());
        adapter = new ProtocolAdapter(context, protocol);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.link_loading), R.drawable.frame);

        configuration = ProtocolUtil.loadConfiguration(context, protocolName);

        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
            // Pull-to-refresh and load-more are off; data is refreshed only by the timer and by
            // the request chain.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableScrollContentWhenRefreshed(true);//改变刷新后的滚动行为
            refreshLayout.setEnableScrollContentWhenLoaded(true);//改变加载后滚动行为
            refreshLayout.setEnableHeaderTranslationContent(false);//禁止全屏拖拽
        }


        // The first tick fires after one interval, and it sends nothing unless a cycle has already
        // completed.
        refreshHandler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Reloads the protocol rows and chains them to each segment in one pass over the file. A row
     * is taken when its address equals the running address and its function number is empty or
     * equals the segment's; the running address then moves past the row. For example, a segment
     * starting at 100 with rows at 100 (length 1), 101 (length 2) and 103 (length 1) takes all
     * three and ends at 104 with a total of 4 registers. Rows must appear in ascending address
     * order to chain.
     */
    @Override
    protected void refreshData() {
        decimalFormat = new DecimalFormat("#.0");
        protocolRoots = ProtocolUtil.loadProRoots(context, protocolName);

        if (segments != null && segments.size() > 0 && protocolRoots != null) {
            List<ProRoot> listTemp = new ArrayList<>();
            // Sum of the segments' row counts, used below to cap how many rows are collected.
            int totalLength = 0;
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                totalLength += segment.getLength();
            }
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                int startAddress = segment.getStartAddress();
                LogUtil.debug("起始地址===========:" + startAddress);
                String plainFunNumber = segment.getFunNumber();
                int totalLen = 0;//返回的总长度
                List<ProRoot> list = new ArrayList<>();
                for (int j = 0; j < protocolRoots.size(); j++) {
                    ProRoot proRoot = protocolRoots.get(j);
                    boolean isOtherFunNumber = false;
                    // A row with no function number matches any segment; a row with a different
                    // one is skipped and breaks the chain at its address.
                    if (!TextUtils.isEmpty(proRoot.getFunNumber()) && !plainFunNumber.equals(proRoot.getFunNumber())) {
                        isOtherFunNumber = true;
                    }
                    LogUtil.debug(String.format("check => address:%s ，title:%s,root address:%s, root funNumber:%s,  plainFunNumber:%s", startAddress,proRoot.getTitle().getZh_cn(),proRoot.getAddress(), proRoot.getFunNumber(), plainFunNumber));

                    if (startAddress == proRoot.getAddress() && !isOtherFunNumber) {
                        startAddress += proRoot.getLength();
                        totalLen += proRoot.getLength();
                        // Only the number of rows kept is capped at the segment length; totalLen
                        // still counts every chained row.
                        if (list.size() < segment.getLength()) {
                            list.add(proRoot);
                        }

                    }
                }
                // This check runs once per segment, before that segment's whole list is appended,
                // so the last append can take the size past the sum.
                if(totalLength>listTemp.size()){
                    for (ProRoot proRoot: list){
                        listTemp.add(proRoot);
                    }
                }
                LogUtil.debug("listTemp集合的长度为（内循环结束后集合的长度为）:" + listTemp.size());
                // This register count becomes the quantity field that sendRequest puts in the read
                // request.
                segment.setTotalLenth(totalLen);
                LogUtil.debug("listTemp集合的长度为（外循环结束后集合的长度为）:" + listTemp.size());
            }
            adapterList.clear();
            // rowDataList keeps the flat layout for position lookups, while adapterList may later
            // gain sub-model rows.
            rowDataList.clear();
            rowDataList.addAll(listTemp);
            LogUtil.debug("listTemp集合的长度为（rowDataList）:" + listTemp.size());
            adapterList.addAll(listTemp);
            LogUtil.debug("listTemp集合的长度为（adapterList）:" + listTemp.size());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds an 8-byte read request for the current segment: slave address, function code, 16-bit
     * start address and 16-bit quantity, both high byte first, then a CRC over the first six
     * bytes. For slave 1, function 3, address 100 and 4 registers the first six bytes are 01 03 00
     * 64 00 04. The quantity comes from the total that refreshData stores, so refreshData must run
     * before this method.
     */
    private void sendRequest() {
        if (configuration == null) {
            configuration = ProtocolUtil.loadConfiguration(context, protocolName);
        }

        if (configuration == null) {
            return;
        }
        // Only the first configured device address is used as the slave.
        String[] slaves = configuration.getDevAddrs();
        int slave = Integer.parseInt(slaves[0]);
        Segment segment = null;
        // With no segments or an out-of-range index nothing is sent, so no reply arrives and
        // cycleComplete is not set by the handler.
        if (segments != null && currentIndex >= 0 && currentIndex < segments.size()) {
            segment = segments.get(currentIndex);
        } else {
            return;
        }
        LogUtil.info("pvPlainSlfIndex start:" + currentIndex);

        byte[] bytes = new byte[8];
        // The configured offset changes only the address on the wire; row matching in refreshData
        // and parseResponse uses the unadjusted segment address.
        int startAddress = ProtocolUtil.applyAddressOffset(segment.getStartAddress(), configuration.getAddressOffset());
        //数据长度
        int length = segment.getTotalLenth();

        bytes[0] = (byte) slave;
        bytes[1] = (byte) Integer.parseInt(segment.getFunNumber());
        //起始地址
        bytes[2] = (byte) (startAddress >> 8);
        bytes[3] = (byte) startAddress;
        //数据长度
        bytes[4] = (byte) (length >> 8);
        bytes[5] = (byte) length;
        // The CRC is written high byte first into bytes 6 and 7.
        short crc = ProtocolUtil.crc16(bytes, 0, 6);
        bytes[6] = (byte) (crc >> 8);
        bytes[7] = (byte) crc;
        String message = BytesUtil.toHexString(bytes, 0, bytes.length);
        LogUtil.info("数据区》》》：" + message);

        ModbusFrame frame = new ModbusFrame(bytes, (byte) slave, bytes.length);


        LogUtil.info("udp >>>funcNum:" + segment.getFunNumber() + "--Msg" + frame + "---Staraddr" + segment.getStartAddress() + ">>>length:" + length);

        // If the service is not bound yet the request is dropped, and the chain resumes only when
        // onServiceConnected sends again.
        if (modbusService != null) {
            boolean sendResult = modbusService.send(frame, new ResponseCallback(dataMessageWhat, 2, responseHandler));
            LogUtil.debug("send request msg,result:" + sendResult);
        }
    }

    /**
     * Handles each reply on the main looper. A success is decoded. Error codes 1 and 3 resend the
     * same segment up to three times; code 2 and any other code show a toast, which is empty for
     * unknown codes. After a decoded reply, a non-retried error or exhausted retries, it moves to
     * the next segment. After the last one it wraps to 0 and marks the cycle complete; for
     * example, with 3 segments, a reply for index 2 sets index 0.
     */
    Handler responseHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.debug("receive data: pvPlainSlf:" + currentIndex + "," + msg);
            DialogUtil.dismiss(loadingDialog);
            if (null != msg) {
                if (msg.what == dataMessageWhat) {
                    //成功
                    retryCount = 0;
                    try {
                        ResponsePacket responsePacket = ((ResponsePacket) msg.obj);
                        byte[] receiveBytes = responsePacket.data;
                        parseResponse(receiveBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2) {
                    //错误信息
                    int errorCode = msg.arg1;
                    String errorMessage = "";
                    boolean isNeedRetry = false;
                    if (errorCode == 3) {
                        isNeedRetry = true;
                    } else if (errorCode == 2) {
                        errorMessage = getString(R.string.link_collector_result_tip_error_status);
                    } else if (errorCode == 1) {
                        isNeedRetry = true;
                    }
                    if (!isNeedRetry) {
                        ToastUtil.show(context, errorMessage);
                    }
                    // Returning early keeps currentIndex, so the same segment is requested again.
                    // With retryCount at 0, 1 and 2 there are three resends; the fourth error
                    // falls through and the segment is skipped. Because only a success resets the
                    // count, later errors are not retried until some reply succeeds.
                    if (isNeedRetry && retryCount < 3) {
                        sendRequest();
                        refreshLayout.finishRefresh(4000);
                        retryCount ++;
                        return false;
                    }
                }
            } else {
                LogUtil.debug(" linkESFlowMsgActivity handler back, msg is null");
                return false;
            }
            // Reached after a success, a non-retried error or exhausted retries; each of these
            // moves the cycle forward.
            if (currentIndex < segments.size() - 1) {
                currentIndex++;
                cycleComplete = false;
                sendRequest();
            }  else if (currentIndex == segments.size() - 1) {
                currentIndex = 0;
                cycleComplete = true;
            }
            return false;
        }
    });

    /**
     * 解析并更新数据
     * @param data 数据
     */
    private void parseResponse(byte[] data) throws Exception {
        // When the body is null every row is decoded from zero bytes, as noted below.
        byte[] modbusBody = ProtocolUtil.extractModbusBody(data);
        LogUtil.debug(String.format("check => original data:%s, 处理后的数据：%s", Arrays.toString(data), Arrays.toString(modbusBody)));
        List<ProRoot> listTemp = new ArrayList<>();
        // Segment 0 starts from the flat rows, which drops sub-model rows inserted in the previous
        // cycle; later segments build on the rows that earlier segments of this cycle have already
        // expanded.
        if (currentIndex == 0) {
            listTemp.addAll(rowDataList);//取只上次集合（即初始集合）
        } else {
            listTemp.addAll(adapterList);
        }
        Segment currentSegment = null;
        if (currentIndex >= 0 && currentIndex < segments.size()) {
            currentSegment = segments.get(currentIndex);
        } else {
            return;
        }
        if (currentSegment == null){
            return;
        }
        int headViewNum = 0;//初始view数量
        // Finds where this segment's first row sits in rowDataList; the last match wins, and
        // position 0 is used if nothing matches. For example, with segments of 5 and 3 rows, the
        // second segment's first row is found at position 5.
        for (int m = 0; m < rowDataList.size(); m++) {//初始集合通过循环确定出位置
            if (rowDataList.get(m).getAddress() == currentSegment.getStartAddress()) {
                headViewNum = m;
            }
        }

        // Byte offset into the body; each row uses two bytes per register.
        int currentPosition = 0;
        LogUtil.info(String.format("check => subModel *** start *** total size:%s, %s <= i <= %s ，pvPlainSlfIndex:%s,startAddress:%s", currentSegment.getLength() + headViewNum - headViewNum, headViewNum, currentSegment.getLength() + headViewNum, currentIndex, currentSegment.getStartAddress()));
        /*
            key -> 位置
            value -> 数据列表
         */
        Map<Integer, List<ProRoot>> map = new HashMap<>();
        for (int i = headViewNum; i < currentSegment.getLength() + headViewNum; i++) {
            String valueStr = "N/A";

            // Stops at the end of rowDataList even when the segment claims more rows.
            if (i >= rowDataList.size()) {
                break;
            }
            // These ProRoot objects are also in adapterList, so the subtitle set below changes
            // what the adapter shows.
            ProRoot root = rowDataList.get(i);
            int dataLength = root.getLength();
            byte[] itemData = new byte[dataLength * 2];
            // With no body, itemData stays all zero and is decoded as zero.
            if (modbusBody != null) {
                try {
                    // If the body is too short the row shows N/A and currentPosition is not
                    // advanced, so later rows read from the same offset.
                    System.arraycopy(modbusBody, currentPosition, itemData, 0, itemData.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    root.setSubTitle("N/A");
                    continue;
                }
            }

            currentPosition += itemData.length;
            int byteSort = root.getByteSort();
            // Swaps the bytes within each word: 12 34 56 78 becomes 34 12 78 56. The loop bound
            // keeps j + 1 inside the array.
            if (byteSort == 1) {//大端模式
                for (int j = 0; j < itemData.length - 1; j += 2) {
                    try {
                        byte b = itemData[j + 1];
                        itemData[j + 1] = itemData[j];
                        itemData[j] = b;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (byteSort == 2) {//32位的数据大小端交换
                // Swaps the two words of a 4-byte value, so 12 34 56 78 becomes 56 78 12 34; other
                // lengths are left as they are.
                if (itemData.length == 4) {
                    byte temp2 = itemData[2];
                    itemData[2] = itemData[0];
                    itemData[0] = temp2;
                    byte temp3 = itemData[3];
                    itemData[3] = itemData[1];
                    itemData[1] = temp3;
                }
            }
            RangeEnumerationStrings nameRanges = root.getRangeEnumerationStrings();
            String subModelName = root.getSubModels();
            LogUtil.debug(String.format("check => subModel ->root title:%s,root address%s, name:%s key:%s",root.getTitle().getZh_cn(),root.getAddress(), subModelName,i));

            EnumerationString enumerationString = root.getEnumerationStrings();
            String enumerationStr = root.getEnumerationStr();
            String spaceMark = root.getSpaceMark();

            boolean handled = false;

            // Decoding follows a fixed precedence: range enumeration, then sub-models, enumeration
            // object, enumeration string, and finally valueType.
            if (nameRanges != null) {
                valueStr = ProtocolUtil.parseRangeEnumeration(nameRanges, itemData);
                handled = true;
            } else if (!TextUtils.isEmpty(subModelName)) {
                try {
                    // A sub-model row shows a blank subtitle; its parsed child rows are stored
                    // under position i and inserted after the loop.
                    valueStr = "";
                    handled = false;
                    LogUtil.debug("check => remove put => key:" + i + ",data :" + Arrays.toString(itemData));
                    map.put(i, ProtocolUtil.parseSubModels(context, protocolName, subModelName, itemData, byteSort));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (enumerationString != null) {
                valueStr = ProtocolUtil.parseEnumeration(context, protocolName, enumerationString, itemData);
                handled = true;
            } else if (!TextUtils.isEmpty(enumerationStr)) {
                valueStr = ProtocolUtil.parseEnumerationStr(context, protocolName, itemData, enumerationStr);
                handled = true;
            } else {
                int valueType = root.getValueType();
                // Types 0 and 1 read an integer, add the offset and multiply by the scale. For
                // example, raw 49, offset -2 and scale 0.5 give 23.5, which is then formatted to
                // the row's digit count and followed by its units. A scale of 0 shows the offset
                // integer itself.
                if (valueType == 0 || valueType == 1) {//有无符号的整型保持一致

                    double coeffient = root.getScale();
                    int digits = root.getDigits();
                    int plusValue = root.getOffset();//数值偏移量
                    int value = valueType == 0 ? ProtocolUtil.readType0Value(itemData) : ProtocolUtil.readType1Value(itemData);

                    String units = root.getUnits();
                    int v = value + plusValue;
                    String tempValue;
                    try {
                        tempValue = Double.toString(v * coeffient);
                        BigDecimal bd = new BigDecimal(tempValue);
                        tempValue = coeffient != 0 ? bd.toString() : "" + v;
                    } catch (Exception e) {
                        e.printStackTrace();
                        tempValue = "";
                    }

                    valueStr = ProtocolUtil.formatDigits(tempValue , digits) + units;
                    handled = true;
                } else if (valueType == 2) {
                    valueStr = ProtocolUtil.formatType2(itemData);
                    handled = true;
                } else if (valueType == 3) {
                    if (root.getBcdType() == -1) {

                        // With a separator, the first two bytes are joined as signed decimal
                        // numbers, so bytes 8 and 30 with ":" give "8:30".
                        if (spaceMark != null && spaceMark.length() > 0) {
                            if (itemData.length >= 2) {
                                valueStr = itemData[0] + spaceMark + itemData[1];
                            }
                        } else {
                            valueStr = ProtocolUtil.toBcdString(itemData);
                        }
                    } else {
                        if (spaceMark != null && spaceMark.length() > 0) {
                            String bcd = ProtocolUtil.toBcdString(itemData);
                            // Fewer than four BCD digits are padded to four so both substrings
                            // exist: "830" becomes "0830" and then "08:30", "30" gives "00:30".
                            while (bcd.length() < 4) {
                                bcd = "0" + bcd;
                            }
                            valueStr = bcd.substring(0, 2) + spaceMark + bcd.substring(2, 4);
                        } else {
                            valueStr = ProtocolUtil.toBcdString(itemData);
                        }
                    }

                    handled = true;

                } else if (valueType == 4) {
                    valueStr = ProtocolUtil.toAsciiString(itemData);
                    handled = true;
                } else if (valueType == 5) {
                    String asciiResult = ProtocolUtil.toAsciiString(itemData);

                    if (!TextUtils.isEmpty(asciiResult) && asciiResult.length() >= 2) {
                        // The last character becomes a decimal digit after a point, and the rest
                        // is upper-cased: "v123" becomes "V12.3".
                        asciiResult = asciiResult.substring(0, asciiResult.length() - 1).toUpperCase() + "." + asciiResult.substring(asciiResult.length() - 1);
                    }

                    valueStr = asciiResult;
                    handled = true;
                } else if (valueType == 6) {
                    valueStr = ProtocolUtil.formatType6(itemData);
                    handled = true;
                } else if (valueType == 8) {
                    valueStr = ProtocolUtil.formatType8(itemData);
                    handled = true;
                } else if (valueType == 9) {
                    int value = ProtocolUtil.readShort(itemData, 0);
                    int variable1 = (value >> 12) & 0xF;
                    int variable2 = (value >> 8) & 0xF;
                    int variable3 = (value >> 4) & 0xF;
                    int variable4 = (value) & 0xF;
                    valueStr = StringUtil.format("%d.%d.%d.%d", variable1, variable2, variable3, variable4);
                    handled = true;
                } else if (valueType == 10) {
                    String units = root.getUnits();
                    Double coeffient = root.getScale();
                    int digits = root.getDigits();
                    // This reads the row's two words, with the word at byte 2 passed first.
                    long aLong = BytesUtil.toLong(BytesUtil.combineWords(BytesUtil.readWord(itemData, 2), BytesUtil.readWord(itemData, 0)));
                    // For example, 1234 with scale 0.1 formats as "123.4".
                    valueStr = decimalFormat.format(aLong * coeffient) + units;
                    LogUtil.info("103020", "setData: aLong = " + aLong + " ----- scale = " + coeffient + " ---- val = " +valueStr);
                    handled = true;
                } else if (valueType == 11) {
                    String units = root.getUnits();
                    Double coeffient = root.getScale();
                    // The raw word is shifted down by 1000 and divided by 10, so 1250 gives 25.0
                    // before scaling; with scale 1 the text is "25.0" followed by the units.
                    double percentage = (BytesUtil.toInt(BytesUtil.readWord(itemData, 0)) - 1000) / 10.0;
                    valueStr = percentage * coeffient + units;
                    handled = true;
                } else if (valueType == 12) {
                    valueStr = ProtocolUtil.formatType12(itemData);
                    handled = true;
                } else if (valueType == 13) {
                    valueStr = ProtocolUtil.formatType13(itemData);
                    handled = true;
                } else if (valueType == 14) {
                    valueStr = ValueFormatUtil.formatType14(itemData);
                    handled = true;
                } else {
                    // An unknown type keeps the "N/A" text.
                    handled = true;
                }
            }

            LogUtil.info(String.format("check => name:%s,address : %s,value:%s,position:%s", root.getTitle().getZh_cn(), root.getAddress(), valueStr, i));
            // handled is false only for sub-model rows, which get an empty subtitle.
            root.setSubTitle(handled ? valueStr.trim() : "");
        }

        // Each child list is inserted just after its key position in listTemp, in HashMap
        // iteration order. The keys are rowDataList positions, so they match listTemp only while
        // no extra rows sit before them.
        if (!map.isEmpty()) {
            int minKey = -1;
            for (Map.Entry<Integer, List<ProRoot>> entry : map.entrySet()) {
                List<ProRoot> subRows = entry.getValue();
                int key = entry.getKey();
                minKey = minKey == -1 ? key : minKey;
                if (subRows.size() > 0) {
                    try {
                        listTemp.addAll(key + 1, subRows);
                    } catch (ArrayIndexOutOfBoundsException ie) {
                        listTemp.addAll(subRows);
                        ie.printStackTrace();
                    } finally {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            /*
                剔除掉原有的多路数据索引
             */
            if (minKey >= 0) {
                int i = 0;
                int removeCount = 0;
                while (i < listTemp.size() && removeCount < map.size()) {
                    ProRoot root = listTemp.get(i);
                    String subModel = root.getSubModels();
                    if (!TextUtils.isEmpty(subModel)) {
                        listTemp.remove(i);
                        removeCount++;
                        continue;
                    }
                    i++;
                }
            }

        }
        // Publishes the result by refilling the adapter's list object in place.
        adapterList.clear();
        adapterList.addAll(listTemp);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Stops the timer before unbinding, so no tick tries to send through a released service.
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        unbindService(serviceConnection);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onStop() {

        // Pauses polling while the activity is not visible; onRestart schedules it again.
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes ticking after one interval; the tick sends only if the previous cycle has
        // completed.
        refreshHandler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    public void onBackPressed() {
        // Calls finish() and then the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onSsidChanged(String currentSsid) {
        // No comparison is made when either SSID is unknown. A matching network dismisses an open
        // Wi-Fi dialog, and a different one shows the Wi-Fi-changed dialog.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(currentSsid)) {
            LogUtil.debug("get current ssid failed");
        } else {
            if (ssid.equals(currentSsid)) {
                if (wifiDialog != null && wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                }
            } else {
                LogUtil.debug("onWifiChange: the old ssid is:" + ssid + ",current ssid :" + currentSsid);
                showWifiChangedDialog(context);
            }
        }
    }

    /**
     * Created with no looper argument while the activity is being constructed, so ticks run on
     * that thread's looper.
     */
    Handler refreshHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // If a cycle is still running when this fires, it sends nothing and only re-posts
            // itself.
            if (cycleComplete) {
                currentIndex = 0;
                cycleComplete = false;
                sendRequest();
                LogUtil.info("data refresh>>>>>>>>");
            }
            // Re-posts unconditionally, so ticks continue every interval until onStop or onDestroy
            // removes them.
            refreshHandler.postDelayed(this, refreshInterval);
        }
    };

    private ModbusTCPService modbusService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 当服务连接成功时执行的回调
            ModbusTCPService.LocalBinder binder = (ModbusTCPService.LocalBinder) service;
            // The cast works only when the service returns its LocalBinder from onBind.
            modbusService = binder.getService();
            // 连接成功后的操作
            if (modbusService != null) {
                // Every new connection restarts the cycle from the first segment.
                currentIndex = 0;
                cycleComplete = false;
                sendRequest();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 当服务断开连接时执行的回调
        }
    };
}
