/*
 * Shows a device's communication parameters by polling it segment by segment through the bound
 * ModbusTCPService and decoding each reply into row subtitles. bindData matches the configured
 * params to each configured segment and fills segmentParams. Those rows, followed by the params
 * passed in the intent, form displayParams, the list behind protocolAdapter. Binding the service
 * starts a pass: sendSegmentRequest builds a read frame for segments[segmentIndex], and
 * responseHandler decodes the reply through handleResponse, moves segmentIndex on and sends the
 * next request until the last segment sets cycleComplete. refreshTask checks every 25 seconds and
 * starts a new pass only when cycleComplete is true; it is removed in onStop and onDestroy and
 * posted again in onRestart.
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
import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.EnumerationString;
import com.calmeto.wificonfig.Link.bean.OtherCodes;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.Protocol;
import com.calmeto.wificonfig.Link.bean.RangeEnumerationStrings;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.common.BytesUtil;
import com.calmeto.wificonfig.Link.common.StringUtil;
import com.calmeto.wificonfig.Link.modbus.ResponsePacket;
import com.calmeto.wificonfig.Link.modbus.frame.ModbusFrame;
import com.calmeto.wificonfig.Link.utils.DialogUtil;
import com.calmeto.wificonfig.Link.utils.LoadingDialog;
import com.calmeto.wificonfig.Link.utils.LogUtil;
import com.calmeto.wificonfig.Link.utils.ProtocolUtil;
import com.calmeto.wificonfig.Link.utils.ToastUtil;
import com.calmeto.wificonfig.Link.utils.WifiScanHelper;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.ParamAdapter;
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

/**
 * 系统信息 通信参数：显示协议选项>协议解析
 */
public class LinkParamMsgDetailActivity extends AnimateBaseActivity {
    private Context context;

    //此页面显示的其他属性初始赋值
    private List<ProRoot> initialParams = null;

    //恒定值协议适配器
    private ProtocolAdapter protocolAdapter = null;

    //界面传递的属性值适配器
    private ParamAdapter paramAdapter = null;


    //所有属性
    private List<ProRoot> allParams= null;

    //协议名称
    private String protocolName = null;

    /**
     * Protocol is built over this list at setup. Later updates clear and refill this same list
     * object in place and then notify protocolAdapter, so the adapter sees the new rows.
     */
    private List<ProRoot> displayParams = null;

    /**
     * Params matched to segments in bindData, in segment order. handleResponse indexes this list
     * by position and sets each param's subtitle, and the same objects also appear in
     * displayParams.
     */
    private List<ProRoot> segmentParams = new ArrayList<>();

    /**
     * Delay between refreshTask checks, in milliseconds. It is used both when the task reschedules
     * itself and when onRestart posts it again.
     */
    private long refreshIntervalMs = 25000 ;



    /**
     * Created in bindData with the pattern #.0 and used only for value type 10. With this pattern
     * 12 prints as 12.0 and 0.5 prints as .5.
     */
    private DecimalFormat decimalFormat;

    /**
     * Set in onServiceConnected. While it is null, sendSegmentRequest still builds a frame but
     * sends nothing.
     */
    private ModbusTCPService service;

    //返回消息处理
    private int responseWhat = 10011;

    /**
     * Index into segments of the request in flight. responseHandler advances it, and
     * onServiceConnected, refreshTask and the wrap after the last segment reset it to 0.
     */
    private int segmentIndex = 0;



    /**
     * Counts consecutive resends after failure callbacks. It is reset only when a reply with what
     * equal to responseWhat arrives, so after three resends later failures move on to the next
     * segment without resending until a reply succeeds.
     */
    private int retryCount = 0;

    /**
     * Becomes true once the last segment of a pass has been handled; refreshTask starts a new pass
     * only then.
     */
    private boolean cycleComplete = false;
    /**
     * Segments from the loaded configuration, or null when none was loaded. bindData writes each
     * segment's total length, which sendSegmentRequest then sends as the register count.
     */
    private List<Segment> segments;
    private Configuration configuration;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView backButton;
    TextView titleView;
    //dialog
    LoadingDialog loadingDialog;
    //wifi ssid
    private String ssid = null;
    @Override
    protected void initLayout() {

        setContentView(R.layout.link_activity_link_param_msg_wifi);

        context = this;

        /**
         * 类变量初始化
         */

        isPageActive = true;

        new WifiScanHelper(this,"WIFI").start();

    }

    protected boolean isPageActive ;

    @Override
    protected void initView(Bundle savedInstanceState) {

        //绑定通信服务
        bindService(new Intent(this, ModbusTCPService.class),serviceConnection,BIND_AUTO_CREATE);

        //获取属性数据
        Intent intent = getIntent();
        String title = "";
        // With an intent but no extras, the default protocol name is used. When the intent itself
        // is null, protocolName stays null and the loads below receive null.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // Unchecked cast of the serializable extra. These params are shown after the
                // segment params, and handleResponse never rewrites their subtitles.
                initialParams = (List<ProRoot>) intent.getSerializableExtra("param");
                title = intent.getStringExtra("title");
                ssid =  bundle.getString("param_ssid");
                protocolName = bundle.getString("eb_protocol_name");
            }else{
                protocolName = ProtocolUtil.defaultProtocolName;
            }
        }
        backButton = findViewById(R.id.iv_back);
        TextView tvAction = findViewById(R.id.tv_action);
        recyclerView = findViewById(R.id.link_recyclerView);
        refreshLayout = findViewById(R.id.link_refreshLayout);
        tvAction.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_main_title);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setText(R.string.link_system_msg_title);
        }

        allParams = new ArrayList<>();
        displayParams = new ArrayList<>();


        OtherCodes code = new OtherCodes();
        // protocol is created over displayParams while it is still empty; bindData and
        // handleResponse fill it later.
        Protocol protocol  = new Protocol(displayParams,code);
        // protocolAdapter shows the segment params followed by the params passed in.
        if(initialParams!= null){
            paramAdapter = new ParamAdapter(context,initialParams);
        }
        protocolAdapter = new ProtocolAdapter(context,protocol);

        if (recyclerView!=null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            recyclerView.setAdapter(protocolAdapter);
        }


        //loading
        loadingDialog = new LoadingDialog(this,getResources().getString(R.string.link_loading),R.drawable.frame);

        // segments is read by bindData to match params, and by the request and response code to
        // pick the current segment.
        configuration = ProtocolUtil.loadConfiguration(context,protocolName);
        segments = configuration != null ? configuration.getSegments() : null;

        if(refreshLayout!=null){
            // Pull-to-refresh and load-more are both disabled, so the list changes only through
            // the polling cycle.
            refreshLayout.setEnableLoadMore(false);

            refreshLayout.setEnableRefresh(false);

            refreshLayout.setEnableScrollContentWhenRefreshed(true);

            refreshLayout.setEnableScrollContentWhenLoaded(true);

            refreshLayout.setEnableHeaderTranslationContent(false);
        }

        // The first tick fires 25 s after setup. Each tick posts the next one.
        refreshHandler.postDelayed(refreshTask,refreshIntervalMs);//定时刷新

    }

    @Override
    protected void bindData() {
        if (initialParams != null && initialParams.size()>0){
            for (ProRoot root : initialParams){
                LogUtil.debug("devlog","属性名称：" + root.getTitle().getZh_cn() + "===>>>属性的值: " + root.getSubTitle());
            }
        }

        decimalFormat = new DecimalFormat("#.0");

        //所有属性
        allParams = ProtocolUtil.loadParams(context,protocolName);

        // The matching below runs only when both segments and params were loaded; otherwise
        // displayParams stays empty.
        if(segments!= null && segments.size()>0 && allParams!=null){

            List<ProRoot> totalRootList = new ArrayList<>();
            // segmentTotalSize is the sum of all segment lengths. It is compared with the count
            // collected so far before each segment's matches are appended.
            int segmentTotalSize = 0;
            for(int i = 0;i < segments.size(); i++){

                Segment segment = segments.get(i);

                int segmentTotalLength = segment.getLength();

                segmentTotalSize += segmentTotalLength;

            }

            for(int i = 0;i<segments.size(); i++){

                Segment segment = segments.get(i);

                // The running address starts at the segment's start address and moves past each
                // param that matches.
                int segmentStartAddress = segment.getStartAddress();

                String segFunNumber = segment.getFunNumber();

                List<ProRoot> itemList = new ArrayList<>();

                int seTotalSize = 0;

                // Matching happens in a single forward pass, so a chain is found only when params
                // appear in allParams in ascending address order. Example: with a start of 100 and
                // params at 100 (length 2), 102 (length 1) and 104, the first two match and the
                // running address stops at 103, so 104 is skipped.
                for(int j =0;j <allParams.size();j++) {

                    ProRoot root = allParams.get(j);


                    boolean canNotCheckByFunNumber = false;

                    // A param with an empty function number fits any segment. A param with a
                    // function number must have the same one as the segment.
                    if (!TextUtils.isEmpty(root.getFunNumber()) && !segFunNumber.equals(root.getFunNumber())) {
                        canNotCheckByFunNumber = true;//属性功能号不为空且与段功能号不相等
                    }

                    LogUtil.debug(String.format("check => address:%s ，title:%s,root address:%s, root funNumber:%s,  segFunNumber:%s",
                            segmentStartAddress, root.getTitle().getZh_cn(), root.getAddress(), root.getFunNumber(), segFunNumber));

                    if (segmentStartAddress == root.getAddress() && !canNotCheckByFunNumber) {//段落的地址==属性的地址,且满足条件,属性可以用
                        segmentStartAddress += root.getLength();//序列，取下一个的地址（段落自身+属性长度）
                        seTotalSize += root.getLength();//总长度累计
                        // Matches beyond segment.getLength() entries still advance the address and
                        // the total, but they are not listed.
                        if (itemList.size() < segment.getLength()) {
                            itemList.add(root);//把同时满足条件的属性 添加到属性列表
                        }
                    }

                }

                // A segment's matches are appended whole, and only while fewer params have been
                // collected than the sum of all segment lengths.
                if(segmentTotalSize > totalRootList.size()){

                    for (ProRoot rootItem : itemList) {
                        totalRootList.add(rootItem);
                    }
                }
                // The summed register length of all matches, not the number listed, becomes the
                // length field of this segment's read request.
                segment.setTotalLenth(seTotalSize);//设置段落总长度

            }
            // Both lists are refilled in place. displayParams holds the segment params first, then
            // the intent params.
            displayParams.clear();
            segmentParams.clear();
            segmentParams.addAll(totalRootList);

            displayParams.addAll(totalRootList);
            if (initialParams != null) displayParams.addAll(initialParams);
            protocolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送当前段落的请求
     */
    private void sendSegmentRequest() {
        // The configuration is reloaded if it was not available at setup; without one no request
        // is sent.
        if(configuration == null){
            configuration = ProtocolUtil.loadConfiguration(context,protocolName);
        }
        if(configuration == null){
            return;
        }
        // Only the first configured device address is used, and it must parse as an integer.
        int deviceAddress = Integer.parseInt(configuration.getDevAddrs()[0]);

        // An index outside segments ends the call without sending anything.
        if(segmentIndex<0 || segmentIndex>=segments.size()){
            return;
        }

        Segment segment = segments.get(segmentIndex);
        LogUtil.info("segmentIndex start:" + segmentIndex);
        // The frame is eight bytes: address, function, start high and low, count high and low,
        // then CRC high and low. For a start of 0x0102 and a count of 10, bytes 2 to 5 are 01 02
        // 00 0A.
        byte[] dataBuffer = new byte[8];

         // The configured offset is applied only to the address sent on the wire. Matching in
         // bindData and handleResponse uses the unshifted start address.
         int startAddress = ProtocolUtil.applyAddressOffset(segment.getStartAddress(), configuration.getAddressOffset());
        int rsize = segment.getTotalLenth();

        //设备地址、功能码、起始地址、长度、CRC
        dataBuffer[0] = (byte) deviceAddress;
        dataBuffer[1] = (byte) Integer.parseInt(segment.getFunNumber());
        dataBuffer[2] = (byte) (startAddress >> 8);
        dataBuffer[3] = (byte) (startAddress);
        dataBuffer[4] = (byte) (rsize >> 8);
        dataBuffer[5] = (byte) (rsize);

        // The CRC covers the first six bytes and is stored high byte first.
        short crc = ProtocolUtil.crc16(dataBuffer, 0, 6);
        dataBuffer[6] = (byte) (crc >> 8);
        dataBuffer[7] = (byte) (crc);

        String message = BytesUtil.toHexString(dataBuffer, 0, dataBuffer.length);
        LogUtil.info("数据区》》》：" + message);

        ModbusFrame modbusFrame = new ModbusFrame(dataBuffer,(byte) deviceAddress,dataBuffer.length);

        LogUtil.info("udp >>>funcNum:" + segment.getFunNumber()+ "--Msg" + modbusFrame +"---Staraddr"+ segment.getStartAddress() +">>>length:" + rsize);
        /**
         * 发送数据
         */
        if(service !=null) {
            // The handler below branches on what being equal to responseWhat or to 2, the two
            // codes passed here.
            boolean result = service.sendRequest(modbusFrame, new ResponseCallback(responseWhat, 2, responseHandler));

            LogUtil.debug("send request msg,result:" + result);
        }
    }


    /**
     * Runs for each reply or failure of the request in flight and drives the pass forward: it
     * decodes, retries, or moves on to the next segment.
     */
    Handler responseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isRetry = false;

            LogUtil.debug("receive data:segment:" + segmentIndex + "," +msg);
            // Every callback, including a failure, closes the loading dialog.
            DialogUtil.dismiss(loadingDialog);
            if(msg == null){
                LogUtil.debug(" linkParamMsgActivity handler back, msg is null");
                return false;
            }
            int msgWhat = msg.what;
            String resultMsg = "";
            // A successful reply clears the retry count. A decoding exception is only printed, and
            // the pass still continues to the next segment.
            if(responseWhat == msgWhat){
                retryCount = 0;

                try {
                    ResponsePacket responsePacket = (ResponsePacket) msg.obj;

                    byte[] msgData = responsePacket.data;

                    handleResponse(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(msgWhat == 2){
                // arg1 values 1 and 3 are retried, and 2 shows the error-status tip. Any other
                // value shows a toast with an empty message and then moves on.
                int connType = msg.arg1;
                if(connType == 3){
                    isRetry = true;
                }else if(connType == 2){
                    resultMsg = getString(R.string.link_collector_result_tip_error_status);
                }else if(connType == 1){
                    isRetry = true;
                }
                if(!isRetry){
                    ToastUtil.showShort(context,resultMsg);
                }

                // A resend keeps segmentIndex and returns before the advance below, so the same
                // segment is requested again. Once three resends have been made, the failure falls
                // through and the pass moves on.
                if(isRetry && retryCount < 3){
                    sendSegmentRequest();
                    refreshLayout.finishRefresh(4000);
                    retryCount++;
                    return false;
                }
            }

            // After a reply or a final failure, the next segment is requested; after the last one
            // the index wraps to 0 and the pass is marked complete for refreshTask. Example with
            // three segments: indexes 0, 1 and 2 are sent, and the reply for index 2 sets
            // cycleComplete.
            if(segmentIndex < segments.size()-1){
                segmentIndex = segmentIndex+1;//批量请求段落集合

                cycleComplete=false;

                sendSegmentRequest();//在这里发送段落请求

            }else if(segmentIndex == segments.size()-1){
                segmentIndex = 0;
                cycleComplete = true;
            }
            return false;
        }
    });

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
             // Connecting starts a full pass from the first segment.
             ModbusTCPService.LocalBinder binder = (ModbusTCPService.LocalBinder) iBinder;

            service = binder.getService();

            if(service != null){
                segmentIndex = 0;
                cycleComplete = false;
                sendSegmentRequest();//发送段落请求
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };



    Handler refreshHandler = new Handler();
    /**
     * Checks every refreshIntervalMs and restarts at segment 0 only after a completed pass. It
     * posts itself again on every run until onStop or onDestroy removes it.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // If a pass is still running when this fires, it only posts itself again.
            if(!cycleComplete){
                refreshHandler.postDelayed(this,refreshIntervalMs);
                return;
            }

            segmentIndex = 0;
            cycleComplete = false;

            sendSegmentRequest();

            LogUtil.info("data refresh>>>>>>>>");


            refreshHandler.postDelayed(this,refreshIntervalMs);
        }
    };


    /**
     * 将返回的消息转换为数据界面展示的数据对象
     * @param msgData 处理数据
     * @throws Exception 异常
     */
    private void handleResponse(byte[] msgData) throws Exception {
        /**
         * 解析Modbus数据
         */
        byte[] decodeMsgData= ProtocolUtil.parseModbusData(msgData);

        LogUtil.debug(String.format("check => original data:%s, 处理后的数据：%s",Arrays.toString(msgData),Arrays.toString(decodeMsgData)));

        List<ProRoot> displayRootList = new ArrayList<>();
        //如果展示的是第一段，更换展示的属性
        if(segmentIndex == 0){
            displayRootList.addAll(segmentParams);
            if (initialParams != null) displayRootList.addAll(initialParams);
        }else{
            displayRootList.addAll(displayParams);
        }

        Segment segment = null;
        if(segmentIndex>=0 && segmentIndex<segments.size()) {
            try {
                segment = segments.get(segmentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(segment == null){
            return;
        }
        int startIndex = 0;
        // startIndex ends up as the last position in segmentParams whose address equals this
        // segment's start address, or 0 if none matches.
        for(int i = 0; i<segmentParams.size(); i++){

            if(segmentParams.get(i).getAddress() == segment.getStartAddress()){
                startIndex = i;
            }

        }

        LogUtil.info(String.format("check => subModel *** start *** total size:%s, %s <= i <= %s ，segmentIndex:%s,startAddress:%s",segment.getLength()+startIndex-startIndex,startIndex,segment.getLength()+startIndex,segmentIndex,segment.getStartAddress()));

        Map<Integer,List<ProRoot>> paramsMap=new HashMap<>();
        int offset = 0;
        // Walks up to segment.getLength() params from startIndex, with offset advancing through
        // the reply by each param's byte length. For lengths 1 and 2, the first param reads bytes
        // 0 to 1 and the second reads bytes 2 to 5.
        for(int i = startIndex ; i < segment.getLength()+startIndex ; i++ ){

            if(i>=segmentParams.size()){

                break;
            }
            String value = "N/A";//对应展示的子标题
            ProRoot root = segmentParams.get(i);
            //根据属性长度（寄存器长度*2个字节）取出字节数组，再根据属性配置做数字转换
            int itemLength = root.getLength() * 2;
            byte[] itemData = new byte[itemLength];
            boolean isShow = true;
            if(decodeMsgData != null){
                try {
                    // When the reply is too short, the param shows N/A and offset is not advanced.
                    System.arraycopy(decodeMsgData,offset,itemData,0,itemLength);
                } catch (Exception e) {
                    //数据不足时显示 N/A，跳过该属性
                    e.printStackTrace();
                    root.setSubTitle("N/A");
                    continue;
                }
            }

            if(root.getAddress() == 12){
                LogUtil.debug("data的值为:",ProtocolUtil.toAsciiString(itemData)+ "   ");

            }

            offset += itemLength;

            int byteSort = root.getByteSort();
            // byteSort 1 swaps the two bytes of each 16-bit word, so A B C D becomes B A D C.
            if (byteSort ==1){
                // 如果需要进行大小端转换
                for (int j = 0; j < itemData.length-1; j+=2) {
                    try {
                        byte temp = itemData[j + 1];
                        itemData[j + 1] = itemData[j];
                        itemData[j] = temp;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (byteSort ==2) {
                // byteSort 2 swaps the two words of a 4-byte item, so A B C D becomes C D A B;
                // items of other lengths are left unchanged.
                if(itemData.length == 4){
                    //交换字节位置
                    byte temp1 = itemData[2];
                    itemData[2] = itemData[0];
                    itemData[0] = temp1;
                    byte temp2= itemData[3];
                    itemData[3] = itemData[1];
                    itemData[1] = temp2;
                }

            }


            RangeEnumerationStrings rangeEnumerationStrings = root.getRangeEnumerationStrings();

            String subModels = root.getSubModels();

            LogUtil.debug(String.format("check => subModel ->root title:%s,root address%s, name:%s key:%s",root.getTitle().getZh_cn(),root.getAddress(),subModels,i));

            EnumerationString enumerationStrings = root.getEnumerationStrings();

            String enumStr = root.getEnumerationStr();

            String spaceMark = root.getSpaceMark();//分隔符

                // The first matching form wins, in this order: range enumeration, sub-models,
                // enumeration, enumeration string, then value type. When none matches, value stays
                // N/A.
                if(rangeEnumerationStrings != null){//带范围的枚举

                    value = ProtocolUtil.parseRangeEnumeration(rangeEnumerationStrings,itemData);

                }else if(subModels != null && !TextUtils.isEmpty(subModels)){

                    //子数据块
                    try {
                        value = "";
                        LogUtil.debug("check => remove put => key:"+i+",data :" + Arrays.toString(itemData));

                        // Sub-model results are keyed by i, this param's position in
                        // segmentParams, and the param's own subtitle is set to empty.
                        List<ProRoot> subRootList = ProtocolUtil.parseSubModels(context,protocolName,subModels,itemData,byteSort);

                        paramsMap.put(i,subRootList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isShow = false;

                }else if(enumerationStrings != null){

                    //枚举
                    value = ProtocolUtil.parseEnumeration(context,protocolName,enumerationStrings,itemData);

                }else if(!TextUtils.isEmpty(enumStr)){

                    //枚举字符串
                    value = ProtocolUtil.parseEnumerationStr(context,protocolName,itemData,enumStr);

                }else if(root.getValueType() == 0 || root.getValueType() == 1){

                    double scale = root.getScale();//计算系数

                    int digit = root.getDigits();//是小数个数，要保留的位数

                    int offsetInner = root.getOffset();//偏移量

                    // Types 0 and 1 read the bytes as an unsigned or signed integer, add the
                    // offset and multiply by scale. Raw 250 with offset 0 and scale 0.5 gives
                    // 125.0 before formatDigits and the units are applied, and a scale of 0 keeps
                    // the unscaled sum.
                    int result = root.getValueType() == 0 ? ProtocolUtil.toUnsignedInt(itemData): ProtocolUtil.toSignedInt(itemData);

                    String units = root.getUnits();

                    String valueStr = "";
                    try {
                        LogUtil.debug("value的值为:",(result+offsetInner)+ "   ");
                        String originalStr = Double.toString((result + offsetInner) * scale);
                        BigDecimal valueBig = new BigDecimal(originalStr);
                        if (scale != 0) {
                            valueStr = valueBig.toString();
                        } else {
                            valueStr = "" + (result + offsetInner);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    value = ProtocolUtil.formatDigits(valueStr, digit) + units;

                }else if(root.getValueType() == 2){


                    value = ProtocolUtil.bytesToString(itemData);//字节转字符串，

                }else if(root.getValueType() == 3){//BCD


                    int bcdType = root.getBcdType();

                    // When bcdType is -1 and a mark is set, the first two bytes are printed as
                    // signed decimals joined by the mark, so 9 and 30 with a slash give 9/30. With
                    // fewer than two bytes, value stays N/A.
                    if(bcdType == -1){

                        if(!TextUtils.isEmpty(spaceMark) && spaceMark.length() > 0){

                            if(itemData.length>=2){
                                value = itemData[0] + spaceMark + itemData[1];
                            }
                        }else{
                            value = ProtocolUtil.bcdToString(itemData);
                        }

                    }else{
                        if(!TextUtils.isEmpty(spaceMark) && spaceMark.length()>0){

                            String bcdString = ProtocolUtil.bcdToString(itemData);
                            // A shorter BCD string is padded to 4 digits before being split 2+2.
                            // For example, "930" becomes "0930" and shows as "09:30" with ":".
                            while(bcdString.length() < 4){
                                bcdString = "0" + bcdString;
                            }

                            value = bcdString.substring(0,2) + spaceMark + bcdString.substring(2,4);

                        }else{
                            value = ProtocolUtil.bcdToString(itemData);
                        }
                    }


                }else if(root.getValueType() == 4){

                    value = ProtocolUtil.toAsciiString(itemData);

                }else if(root.getValueType() == 5){

                    value = ProtocolUtil.toAsciiString(itemData);//在最后一位前加小数点
                    // The ASCII text gets a point before its last character, and everything before
                    // that point is upper-cased, so v12 becomes V1.2.
                    if(!TextUtils.isEmpty(value) && value.length() >= 2){
                        value = value.substring(0,value.length() - 1).toUpperCase() + "." + value.substring(value.length()-1);
                    }
                }else if(root.getValueType() == 6){
                    value = ProtocolUtil.parseSystemDateTime(itemData);
                }
                else if(root.getValueType() == 8){
                    value = ProtocolUtil.parseTimePoint(itemData) ;
                }else if(root.getValueType() == 9){
                    short dataShort = ProtocolUtil.readShort(itemData,0);
                    // Each 4-bit group of the word becomes one field, high group first, so 0x1234
                    // shows as 1.2.3.4.
                    value = StringUtil.format("%d.%d.%d.%d",(dataShort >> 12) & 0x0f,(dataShort >> 8) & 0x0f,(dataShort >> 4) & 0x0f,dataShort & 0x0f);

                }else if(root.getValueType() == 10){
                    //高低位颠倒了
                    int primaryNum = 2;
                    int secondaryNum = 0;
                    // This reads this param's itemData at bytes 2 and 0. The word at byte 2 goes
                    // first to combine.
                    long aLong = BytesUtil.toUnsignedLong(BytesUtil.combine(BytesUtil.readShort(itemData, primaryNum), BytesUtil.readShort(itemData, secondaryNum)));
                    String unit =root.getUnits();
                    double scale =root.getScale() ;
                    int digit =root.getDigits();
                    // The 32-bit value times scale is formatted with one decimal place, so 1234
                    // with scale 0.1 shows as 123.4 followed by the unit.
                    value = decimalFormat.format(aLong * scale) + unit;

                    LogUtil.info("103020", "setData: aLong = " + aLong + " ----- scale = " + scale + " ---- val = " + value);
                }
                else if(root.getValueType() == 11){//温度

                    String units = root.getUnits();
                    Double scale = root.getScale();
                    // The unsigned word minus 1000, divided by 10, is multiplied by scale. A raw
                    // value of 1253 with scale 1 gives 25.3 followed by the unit.
                    double number = (BytesUtil.toUnsignedInt(BytesUtil.readShort(itemData,0)) - 1000) / 10.0;
                    value = scale * number + units;
                } else if (root.getValueType() == 12){
                    value = ProtocolUtil.parseSysTime(itemData);

                } else if (root.getValueType() == 13){
                    value = ProtocolUtil.parseTimeRate(itemData);
                } else if (root.getValueType() == 14){
                    value = ProtocolUtil.parseDate(itemData);

                }

                    LogUtil.info(String.format("check => name:%s,address : %s,value:%s,position:%s",root.getTitle().getZh_cn(),root.getAddress(),value,i));


                // The trim applies to every branch, but hidden sub-model parents receive an empty
                // subtitle instead.
                value = value.trim();
                root.setSubTitle(isShow ? value : "");

        }

        int minNumCommonIndex = -1;
        // Each non-empty sub-model list is inserted directly after the position given by its key
        // in displayRootList.
        if(!paramsMap.isEmpty()){

            for(Map.Entry<Integer,List<ProRoot>> entry:paramsMap.entrySet()){

                List<ProRoot> rootList = entry.getValue();

                LogUtil.debug("devlog", "键值集合的长度为" + rootList.size());

                int key = entry.getKey();
                LogUtil.debug("devlog", "键名为" + displayRootList.get(key).getTitle().getZh_cn() +"  ==>" + key);

                if(minNumCommonIndex == -1){
                    minNumCommonIndex = key;
                }
                if (rootList.size() > 0){
                    displayRootList.addAll(key + 1, rootList);
                    protocolAdapter.notifyDataSetChanged();
                }
            }
            if(minNumCommonIndex >= 0) {

                int position = 0;

                int moduleCount = 0;

                for(int tvPosition = position ; tvPosition < displayRootList.size() ; tvPosition++){

                    if(tvPosition >= displayRootList.size()){
                        break;
                    }
                    if(moduleCount>=paramsMap.size()){

                        break;
                    }
                    ProRoot root = displayRootList.get(tvPosition);

                    String subModels = root.getSubModels();

                    if(!TextUtils.isEmpty(subModels)){
                        moduleCount++;
                        tvPosition--;
                    }
                }
            }
        }
        // displayParams is refilled in place with the rebuilt list, so the adapter shows the new
        // rows and subtitles.
        displayParams.clear();
        displayParams.addAll(displayRootList);
        protocolAdapter.notifyDataSetChanged();


    }





    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isPageActive = false;

        // The pending refresh is removed before unbinding, so refreshTask does not fire after the
        // page is destroyed.
        if(refreshHandler!=null&&refreshTask!=null){
            refreshHandler.removeCallbacks(refreshTask);
        }

        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPageActive = false;

    }

    @Override
    protected void onStop() {//停止定时刷新

        // Polling checks stop while the page is stopped.
        if(refreshHandler!=null&&refreshTask!=null){
            refreshHandler.removeCallbacks(refreshTask);
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The refresh task is posted again after onStop removed it, so the first check waits a
        // full interval.
        refreshHandler.postDelayed(refreshTask,refreshIntervalMs);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onSsidChanged(String currentSsid) {

        // When either SSID is unknown, nothing changes.
        if(TextUtils.isEmpty(ssid) || TextUtils.isEmpty(currentSsid)){

            LogUtil.debug("get current ssid failed");

            return;

        }else if(ssid.equals(currentSsid)){

            // Back on the original network, any open wifi-changed dialog is closed.
            if(wifiChangedDialog!=null&&wifiChangedDialog.isShowing()){

                wifiChangedDialog.dismiss();

            }

            return;

        }

        //wifi 已切换
        LogUtil.debug("onWifiChange: the old ssid is:" + ssid + ",current ssid :" + currentSsid);

        // A different SSID from the one passed in the intent shows the wifi-changed dialog.
        showWifiChangedDialog(context);

    }
}
