/*
 * Six lists of status entries. Each entry type is an empty subclass of StatusBean, so each carries
 * a numeric status, a value as text and its unit. One method taking StatusBean can therefore show
 * any of the six. Fields are private with getters only and keep their snake_case names.
 */
package com.calmeto.fronussolar.bean;

import java.util.List;

/**
 * Energy flow of a device: battery (bt), load (bc), grid (gd), PV (pv), ol and we states.
 */
public class DeviceEnergyFlowBean {

    private List<BtStatusBean> bt_status;
    private List<BcStatusBean> bc_status;
    private List<GdStatusBean> gd_status;
    private List<PvStatusBean> pv_status;
    private List<OlStatusBean> ol_status;
    private List<WeStatusBean> we_status;

    public List<BtStatusBean> getBt_status() {
        return bt_status;
    }

    public List<BcStatusBean> getBc_status() {
        return bc_status;
    }

    public List<GdStatusBean> getGd_status() {
        return gd_status;
    }

    public List<PvStatusBean> getPv_status() {
        return pv_status;
    }

    public List<OlStatusBean> getOl_status() {
        return ol_status;
    }

    public List<WeStatusBean> getWe_status() {
        return we_status;
    }

    /**
     * val stays text and unit is kept apart, so formatting and any number parsing are left to the
     * reader.
     */
    public static class StatusBean {

        private int status;
        private String val;
        private String unit;

        public int getStatus() {
            return status;
        }

        public String getVal() {
            return val;
        }

        public String getUnit() {
            return unit;
        }
    }

    public static class BtStatusBean extends StatusBean {
    }

    public static class BcStatusBean extends StatusBean {
    }

    public static class GdStatusBean extends StatusBean {
    }

    public static class PvStatusBean extends StatusBean {
    }

    public static class OlStatusBean extends StatusBean {
    }

    public static class WeStatusBean extends StatusBean {
    }
}
