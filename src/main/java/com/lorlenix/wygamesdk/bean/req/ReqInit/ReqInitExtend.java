/*
 * Holds device, hardware, network and location details as string fields for an init request, with
 * getters and setters. The setters for imei, imei2, meid, meid2, adid, mac, latitude and longitude
 * read FusionUtil's shared channelNum each time they run. So the channel must be set before they
 * are called, and a later change of channel doesn't alter values already stored. toString builds a
 * multi-line text from a subset of the fields and WyConfig settings, then appends lines that
 * depend on the channel.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;

/**
 * No constructor sets any field, so a field whose setter was never called stays null, and toString
 * prints it as the text null.
 */
public class ReqInitExtend {
    private String imei;//Android设备 IMEI
    private String imei2;//双卡设备，第二个 IMEI
    private String meid;//Android设备 MEID
    private String meid2;//双卡设备，第二个 MEID
    private String adid;//ADID
    private String oaid;//OAID
    private String mac;//mac地址
    private String simulator;//模拟器标志
    private String model;//厂商的机器型号
    private String screen;//物理分辨率
    private String hardware;//手机硬件
    private String scale;
    private String dpi_x;//dpi x 轴
    private String dpi_y;//dpi y 轴
    private String landscape;//横屏标志
    private String cpu_core;//CPU 核心数
    private String cpu_arch;//CPU 架构
    private String brand;//设备品牌
    private String os;//操作系统
    private String osv;//手机系统版本
    private String network;//网络类型
    private String phone;//手机号码
    private String udid;
    private String latitude;//纬度
    private String longitude;//经度
    private String lang;//语言
    private String wifi;//是否连接WIFI
    private String vendor;
    private String product;
    private String name;//设备名称
    private String vaid;//VAID
    private String version;//版本号

    public String getAdid() {
        return adid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public String getHardware() {
        return hardware;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getLang() {
        return lang;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getMeid() {
        return meid;
    }

    public String getMeid2() {
        return meid2;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getPhone() {
        return phone;
    }

    public String getProduct() {
        return product;
    }

    public String getScale() {
        return scale;
    }

    public String getScreen() {
        return screen;
    }

    public String getSimulator() {
        return simulator;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getWifi() {
        return wifi;
    }

    // 渠道号为空或为 "3" 时不保存设备标识与位置信息
    public void setAdid(String adid) {
        // The channel is checked on each call. Channel "1" stores the given value, even a null
        // one. A null channel or "3" stores "" whatever was passed.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.adid = adid;
        } else {
            this.adid = "";
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        // This uses the same channel check as setAdid, so under channel "3" or no channel the
        // stored IMEI is "" and never null.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.imei = imei;
        } else {
            this.imei = "";
        }
    }

    public void setImei2(String imei2) {
        // The second IMEI follows the same channel check, independently of setImei.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.imei2 = imei2;
        } else {
            this.imei2 = "";
        }
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(String latitude) {
        // Location is checked the same way as the device identifiers, so under channel "3"
        // toString has no effect here because latitude is not printed, but getLatitude returns "".
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.latitude = latitude;
        } else {
            this.latitude = "";
        }
    }

    public void setLongitude(String longitude) {
        // Longitude is checked separately from latitude. Both read the same channelNum, so they
        // agree only if the channel doesn't change between the two calls.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.longitude = longitude;
        } else {
            this.longitude = "";
        }
    }

    public void setMac(String mac) {
        // The MAC address is replaced by "" under the same channel rule.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.mac = mac;
        } else {
            this.mac = "";
        }
    }

    public void setMeid(String meid) {
        // MEID is replaced by "" under the same channel rule.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.meid = meid;
        } else {
            this.meid = "";
        }
    }

    public void setMeid2(String meid2) {
        // The second MEID is replaced by "" under the same channel rule.
        if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("3")) {
            this.meid2 = meid2;
        } else {
            this.meid2 = "";
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        // Unlike adid and imei, the OAID is stored as given for every channel.
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    @Override
    public String toString() {
        // str stays empty unless a case below matches, and it is always appended after the fixed
        // entries.
        String str = "";
        // Channel "3", an unset channel or any unlisted value adds no extra lines.
        switch (String.valueOf(FusionUtil.getInstance().channelNum)) {
            // Each case replaces str with two to five WyConfig values, each written as
            // name='value' after a blank line.
            case "1"://广点通
                str = "\n\n gdt_uid='" + WyConfig.gdtUid + '\'' +
                        "\n\n gdt_appkey='" + WyConfig.gdtAppKey + '\'';
                break;
            case "2"://头条
                str = "\n\n tt_app_id='" + WyConfig.ttAppId + '\'' +
                        "\n\n tt_channel_id='" + WyConfig.ttChannelId + '\'';
                break;
            case "4"://百度
                str = "\n\n bd_app_id='" + WyConfig.bdAppId + '\'' +
                        "\n\n bd_app_key='" + WyConfig.bdAppKey + '\'';
                break;
            case "5"://UC上报
                str = "\n\n uc_app_id='" + WyConfig.ucAppId + '\'' +
                        "\n\n uc_app_name='" + WyConfig.ucAppName + '\'' +
                        "\n\n uc_channel_id='" + WyConfig.ucChannelId + '\'';
                break;
            case "6"://自定义渠道号
                // Channel "6" adds the most lines, five in total, one for each of the parameter
                // values.
                str = "\n\n parameter_one='" + WyConfig.parameterOne + '\'' +
                        "\n\n parameter_two='" + WyConfig.parameterTwo + '\'' +
                        "\n\n parameter_three='" + WyConfig.parameterThree + '\'' +
                        "\n\n parameter_four='" + WyConfig.parameterFour + '\'' +
                        "\n\n parameter_five='" + WyConfig.parameterFive + '\'';
                break;
        }

        // Only some fields are printed, for example meid2, simulator, dpi, location, network and
        // phone are left out, and entries are separated by two newlines. The oneclick entry shows
        // WyConfig.oneClick itself but only whether oneClickKey is non-empty. With oneClick X and
        // a non-empty key it reads oneclick='X' key:'true'.
        return "imei='" + imei + '\'' +
                "\n\n imei2='" + imei2 + '\'' +
                "\n\n meid='" + meid + '\'' +
                "\n\n adid='" + adid + '\'' +
                "\n\n oaid='" + oaid + '\'' +
                "\n\n mac='" + mac + '\'' +
                "\n\n model='" + model + '\'' +
                "\n\n screen='" + screen + '\'' +
                "\n\n hardware='" + hardware + '\'' +
                "\n\n cpu_core='" + cpu_core + '\'' +
                "\n\n cpu_arch='" + cpu_arch + '\'' +
                "\n\n osv='" + osv + '\'' +
                "\n\n oneclick='" + WyConfig.oneClick +
                "\' key:'" + (!TextUtils.isEmpty(WyConfig.oneClickKey)) + '\'' + str;

    }
}
