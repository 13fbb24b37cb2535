package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud reply with a product's networking guide (the pages shown while adding a customised
 * device: before pairing, pairing, placement, charging and storage steps), plus the product
 * data that the app attaches once it is fetched.
 */
public class AddDeviceGuideInfo extends BaseInfo {

    private String ack;
    private Data data;
    private transient DevProductInfo.DataBean productInfo;

    public String getAck() {
        return ack;
    }

    public Data getData() {
        return data;
    }

    public DevProductInfo.DataBean getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(DevProductInfo.DataBean productInfo) {
        this.productInfo = productInfo;
    }

    /** The reply's data: the product's networking guide. */
    public static class Data {
        private Product_networking_guide product_networking_guide;

        public Product_networking_guide getProduct_networking_guide() {
            return product_networking_guide;
        }
    }

    /** Wrapper the server puts around the guide. */
    public static class Product_networking_guide {
        private Networking_guide networking_guide;

        public Networking_guide getNetworking_guide() {
            return networking_guide;
        }
    }

    /** The guide's step lists, one list of pages a step. */
    public static class Networking_guide {
        private List<Instruction> device_pre_instruction;
        private List<Instruction> device_pairing_instruction;
        private List<Instruction> device_placement_guide;
        private List<Instruction> device_charging_guide;
        private List<Instruction> storage_pre_instruction;

        public List<Instruction> getDevice_pre_instruction() {
            return orEmpty(device_pre_instruction);
        }

        public List<Instruction> getDevice_pairing_instruction() {
            return orEmpty(device_pairing_instruction);
        }

        public List<Instruction> getDevice_placement_guide() {
            return orEmpty(device_placement_guide);
        }

        public List<Instruction> getDevice_charging_guide() {
            return orEmpty(device_charging_guide);
        }

        public List<Instruction> getStorage_pre_instruction() {
            return orEmpty(storage_pre_instruction);
        }

        private static List<Instruction> orEmpty(List<Instruction> list) {
            return list == null ? new ArrayList<>() : list;
        }
    }

    /** One guide page: title, text and picture address. */
    public static class Instruction {
        private String title;
        private String content;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
