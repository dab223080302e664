/*
 * Checks that each JSON reply callback reports an error reply through onServerRspException, with
 * its err and desc intact, when dat is null or a plain string instead of the payload its success
 * type needs. reply wraps the body in an HTTP 200 response and runs it synchronously through the
 * callback's own parseNetworkResponse and onResponse. It then checks the Rsp that the anonymous
 * callback stored in the shared field. The test covers seven callback types with two dat shapes
 * each, so fourteen replies in all.
 */
package com.calmeto.fronussolar.net.callback;

import static org.junit.Assert.assertEquals;

import com.calmeto.fronussolar.bean.DeviceChartBean;
import com.calmeto.fronussolar.bean.DeviceParamSettingBean;
import com.calmeto.fronussolar.bean.DevicePositionBean;
import com.calmeto.fronussolar.bean.DeviceSoleBean;
import com.calmeto.fronussolar.bean.Kv;
import com.calmeto.fronussolar.bean.UserBean;
import com.calmeto.fronussolar.net.entity.PlantDeviceViewBean;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.zhy.http.okhttp.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A server error whose "dat" is null or not the expected shape reaches onServerRspException with its err and desc. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorReplyTest {
    /**
     * Only the anonymous callbacks' onServerRspException sets this field; reply clears it first,
     * so a value left by the previous callback cannot satisfy the checks.
     */
    private Rsp got;

    private <T> void reply(Callback<T> callback, String body) throws Exception {
        got = null;
        // The HTTP status is 200, so the error is signalled only by the body's err field, and the
        // callback must parse the body to find it.
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        // Parse and delivery are called directly with id 0, with no network client, so the whole
        // path runs on the test thread. If onServerRspException is never reached, got stays null
        // and the next line throws NullPointerException.
        callback.onResponse(callback.parseNetworkResponse(response, 0), 0);
        // The body is used as the failure message, so a failure shows which dat shape broke.
        assertEquals(body, 12, got.err);
        assertEquals("no record", got.desc);
    }

    @Test
    public void anErrorWithoutTheExpectedDatReachesTheErrorHandler() throws Exception {
        // JSON null, and a JSON string that is neither a list nor an object, e.g. the body
        // {"err":12,"desc":"no record","dat":"none"}.
        for (String dat : new String[]{"null", "\"none\""}) {
            String body = "{\"err\":12,\"desc\":\"no record\",\"dat\":" + dat + "}";
            reply(new ChartFieldDetailCallback() {
                public void onServerRspSuccess(List<Kv> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            reply(new CollectorJsonCallback() {
                public void onServerRspSuccess(List<PlantDeviceViewBean.Collector> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            reply(new DeviceChartJsonCallback() {
                public void onServerRspSuccess(List<DeviceChartBean> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            reply(new DeviceParamListJsonCallback() {
                public void onServerRspSuccess(List<DeviceParamSettingBean> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            reply(new DevicePositionJsonCallback() {
                public void onServerRspSuccess(List<DevicePositionBean> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            reply(new DeviceSoleJsonCallback() {
                public void onServerRspSuccess(List<DeviceSoleBean> r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
            // Unlike the six callbacks above, whose success results are lists, this one expects a
            // single UserBean object.
            reply(new ServerJsonGenericsCallback<UserBean>() {
                public void onServerRspSuccess(UserBean r, int id) { }
                public void onServerRspException(Rsp r, int id) { got = r; }
                public void onError(Call call, Exception e, int id) { }
            }, body);
        }
    }
}
