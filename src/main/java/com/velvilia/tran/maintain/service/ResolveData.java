/*
 * Builds the order-submission JSON by appending text by hand. submitOrderJson writes the merchant
 * fields from getBusines, channel fields from the first part, and the order amounts. It then nests
 * the objects from getVehicleInfo and getBookingInfo and the array from getServiceList.
 * getServiceList calls getService for each service, which calls getPartsList to gather the parts
 * whose service ID matches, and each of those goes through getParts. Only the booking account,
 * name, phone and address pass through escapeJson. Other strings are wrapped in quotes exactly as
 * they come.
 */
package com.velvilia.tran.maintain.service;

import android.util.Log;

import com.velvilia.tran.maintain.model.BookingInfo;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.model.VehicleInfo;

import java.util.ArrayList;

public class ResolveData {

    /**
     * The class keeps no fields, so one instance can build any number of orders.
     */
    public ResolveData()
    {

    }

    /**
     * 提交订单JSON串
     * @param maintainOrder
     * @return
     */
    public String submitOrderJson(MaintainOrder maintainOrder)
    {
        // If the order is null nothing is appended, and the method returns an empty string rather
        // than JSON.
        StringBuffer dataBF = new StringBuffer();

        if(maintainOrder != null)
        {
            dataBF.append("{");
            // getBusines() is called for each merchant field, so the order must carry a non-null
            // merchant.
            dataBF.append("\"merchantId\":").append(maintainOrder.getBusines().getBusinesID());
            dataBF.append(",");dataBF.append("\"merchantName\":").append("\"").append(maintainOrder.getBusines().getBusinesName()).append("\"");
            dataBF.append(",");dataBF.append("\"merchantPhone\":").append("\"").append(maintainOrder.getBusines().getPhone()).append("\"");
            dataBF.append(",");dataBF.append("\"merchantAddress\":").append("\"").append(maintainOrder.getBusines().getAddress()).append("\"");
            dataBF.append(",");dataBF.append("\"merchantMoible\":").append("\"").append(maintainOrder.getBusines().getTelno()).append("\"");
            dataBF.append(",");dataBF.append("\"merchantImage\":").append("\"").append(maintainOrder.getBusines().getBusinesLogo()).append("\"");

            // These stay null when there are no parts. StringBuffer.append writes a null reference
            // as the text null, giving chanelId:null and channelName:"null".
            Long channelId = null;            // 配件渠道商ID
            String channelName = null;        // 配件渠道商名称
            String channelPhone = null;        // 配件渠道商电话

            if(maintainOrder.getPartsList() != null && maintainOrder.getPartsList().size() > 0)
            {
                // Only the first part's channel is written; channels of later parts are not looked
                // at.
                Parts parts = maintainOrder.getPartsList().get(0);
                if(parts != null)
                {
                    channelId = parts.getMerid();
                    channelName = parts.getChannelName();
                    channelPhone = parts.getChannelPhone();
                }
            }
            dataBF.append(",");dataBF.append("\"chanelId\":").append(channelId);
            dataBF.append(",");dataBF.append("\"channelName\":").append("\"").append(channelName).append("\"");
            dataBF.append(",");dataBF.append("\"channelPhone\":").append("\"").append(channelPhone).append("\"");
            dataBF.append(",");dataBF.append("\"orderType\":").append(maintainOrder.getOrderType());
            dataBF.append(",");dataBF.append("\"serviceType\":").append(maintainOrder.getServiceType());
            dataBF.append(",");dataBF.append("\"totalPrice\":").append(maintainOrder.getOrderTotalPrice());
            dataBF.append(",");dataBF.append("\"discountPrice\":").append(maintainOrder.getDiscountPrice());
            dataBF.append(",");dataBF.append("\"payPrice\":").append(maintainOrder.getPayPrice());
            dataBF.append(",");dataBF.append("\"payType\":").append(maintainOrder.getPayType());
            // getBookingInfo() is used here and again for the nested object, so it must be
            // non-null.
            dataBF.append(",");dataBF.append("\"cityCode\":").append("\"").append(maintainOrder.getBookingInfo().getCityCode()).append("\"");  // 城市编码
            dataBF.append(",");dataBF.append("\"payTime\":").append("\"").append(maintainOrder.getSubmitTime()).append("\"");
            // The nested StringBuffers are appended without quotes, so they appear as a JSON
            // object and a JSON array, not strings.
            dataBF.append(",");dataBF.append("\"vehicleInfo\":").append(getVehicleInfo(maintainOrder.getVehicleInfo()));
            dataBF.append(",");dataBF.append("\"bookingInfo\":").append(getBookingInfo(maintainOrder.getBookingInfo()));
            // Both lists are passed so each service can pick out its own parts by ID.
            dataBF.append(",");dataBF.append("\"serviceList\":").append(getServiceList(maintainOrder.getServiceList(), maintainOrder.getPartsList()));
            dataBF.append("}");
        }

        // Logs the finished text at info level before returning it.
        Log.i("sjy", dataBF.toString());
        return dataBF.toString();
    }

    /**
     * 取得车辆信息
     * @param vehicleInfo
     * @return
     */
    private StringBuffer getVehicleInfo(VehicleInfo vehicleInfo)
    {
        StringBuffer vehicleBF = new StringBuffer("{");
        vehicleBF.append("\"LicenseCode\":").append("\"").append( vehicleInfo.getLicenseCode()).append("\"");
        vehicleBF.append(",");vehicleBF.append("\"carName\":").append("\"").append(vehicleInfo.getCarName()).append("\"");
        // Written unquoted, so the vehicle's carModelId text must already be a valid JSON number.
        vehicleBF.append(",");vehicleBF.append("\"carModelId\":").append(vehicleInfo.getCarModelId());
        vehicleBF.append(",");vehicleBF.append("\"carModelName\":").append("\"").append(vehicleInfo.getCarModelName()).append("\"");
        vehicleBF.append(",");vehicleBF.append("\"clsbdh\":").append("\"").append(vehicleInfo.getClsbdh()).append("\"");
        vehicleBF.append(",");vehicleBF.append("\"runTime\":").append("\"").append(vehicleInfo.getRunTime()).append("\"");
        // Mileage is also unquoted and must be numeric text.
        vehicleBF.append(",");vehicleBF.append("\"travelMileage\":").append(vehicleInfo.getTravelMileage());
        vehicleBF.append("}");
        return vehicleBF;
    }


    /**
     * 预约信息
     * @param bookingInfo
     * @return
     */
    private StringBuffer getBookingInfo(BookingInfo bookingInfo)
    {
        StringBuffer bookingInfoBF = new StringBuffer("{");
        // Escaping here means a name typed as a"b is sent as a\"b, keeping the string closed.
        bookingInfoBF.append("\"account\":").append("\"").append(escapeJson(bookingInfo.getAccount())).append("\"");
        bookingInfoBF.append(",");bookingInfoBF.append("\"name\":").append("\"").append(escapeJson(bookingInfo.getName())).append("\"");
        bookingInfoBF.append(",");bookingInfoBF.append("\"phoneNo\":").append("\"").append(escapeJson(bookingInfo.getPhoneNo())).append("\"");
        bookingInfoBF.append(",");bookingInfoBF.append("\"address\":").append("\"").append(escapeJson(bookingInfo.getAddress())).append("\"");
        bookingInfoBF.append(",");bookingInfoBF.append("\"bookingTime\":").append("\"").append(bookingInfo.getBookingTime()).append("\"");
        bookingInfoBF.append(",");bookingInfoBF.append("\"postalCode\":").append("\"").append(bookingInfo.getPostalCode()).append("\"");
        bookingInfoBF.append("}");
        return bookingInfoBF;
    }

    /**
     * 字符串值的JSON转义（null 仍写为 null 文本）
     */
    private static String escapeJson(Object value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // A quote or backslash gets a backslash in front of it.
            if(c == '"' || c == '\\')
            {
                sb.append('\\').append(c);
            }
            else if(c < 0x20)
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                // Every other character, non-ASCII included, is copied as is.
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * 服务项目列表
     * @param serviceList
     * @param partsList
     * @return
     */
    private StringBuffer getServiceList(ArrayList<Service> serviceList, ArrayList<Parts> partsList)
    {
        // A null or empty service list yields [].
        StringBuffer packListBF = new StringBuffer("[");
        if(serviceList != null && serviceList.size() > 0)
        {
            for(int i = 0; i < serviceList.size(); i++)
            {
                Service service = serviceList.get(i);

                // A comma goes before every element except the first, so three services give
                // {..},{..},{..} with no trailing comma.
                if(i > 0)
                {
                    packListBF.append(",");
                }
                // The full parts list goes to each service; the filtering happens in getPartsList.
                packListBF.append(getService(service, partsList));
            }
        }

        packListBF.append("]");
        return packListBF;
    }

    /**
     * 服务项目json（含对应配件）
     * @param service
     * @return
     */
    private StringBuffer getService(Service service, ArrayList<Parts> partsList)
    {
        StringBuffer serviceJson = new StringBuffer("{");
        // serviceId and workHoursPrice are written inside quotes, so they reach the JSON as
        // strings.
        serviceJson.append("\"serviceId\":").append("\"").append(service.getServiceID()).append("\"");//服务id
        serviceJson.append(",");serviceJson.append("\"serviceName\":").append("\"").append(service.getServiceName()).append("\"");//服务名称
        serviceJson.append(",");serviceJson.append("\"workHoursPrice\":").append("\"").append(service.getWorkPrice()).append("\"");//工时费
        // Holds only the parts linked to this service ID.
        serviceJson.append(",");serviceJson.append("\"productList\":").append(getPartsList(service.getServiceID(), partsList));//配件列表
        serviceJson.append("}");
        return serviceJson;
    }


    /**
     * 商品列表
     * @param serviceId
     * @param partsList
     * @return
     */
    private StringBuffer getPartsList(Long serviceId, ArrayList<Parts> partsList)
    {
        StringBuffer partsListBF = new StringBuffer("[");
        if(partsList != null && partsList.size() > 0)
        {
            // k counts matched parts separately from i, because the comma depends on matches, not
            // list position. With parts for services 5, 7, 5 and serviceId 5, the first match gets
            // no comma and the third part gets one.
            int k = 0;
            for(int i = 0; i <partsList.size() ; i++)
            {
                Parts parts = partsList.get(i);

                // serviceId is the receiver of equals, so it must be non-null. A part whose ID
                // matches no service appears nowhere in the JSON.
                if(serviceId.equals(parts.getServiceID()))
                {
                    if(k > 0)
                    {
                        partsListBF.append(",");
                    }
                    partsListBF.append(getParts(parts));
                    k++;
                }
            }
        }
        partsListBF.append("]");
        return partsListBF;
    }


    /**
     * 商品json
     * @param parts
     * @return
     */
    private StringBuffer getParts(Parts parts)
    {
        // Every value, counts and prices included, is written quoted, so a componentNum of 2
        // appears as "2".
        StringBuffer partsBF = new StringBuffer("{");

        partsBF.append("\"componentId\":").append("\"").append(parts.getPartsID()).append("\"");
        partsBF.append(",");partsBF.append("\"componentName\":").append("\"").append(parts.getPartsName()).append("\"");
        partsBF.append(",");partsBF.append("\"componentUrl\":").append("\"").append(parts.getPictureURL()).append("\"");
        partsBF.append(",");partsBF.append("\"componentNum\":").append("\"").append(parts.getComponentNum()).append("\"");
        partsBF.append(",");partsBF.append("\"quality\":").append("\"").append(parts.getQuality()).append("\"");
        partsBF.append(",");partsBF.append("\"volume\":").append("\"").append(parts.getVolume()).append("\"");
        partsBF.append(",");partsBF.append("\"weight\":").append("\"").append(parts.getWeight()).append("\"");
        partsBF.append(",");partsBF.append("\"componetBrand\":").append("\"").append(parts.getBrandName()).append("\"");
        // dj takes getPrice and salePrice takes getMerPrice, so two separate prices are sent for
        // each part.
        partsBF.append(",");partsBF.append("\"dj\":").append("\"").append(parts.getPrice()).append("\"");
        partsBF.append(",");partsBF.append("\"salePrice\":").append("\"").append(parts.getMerPrice()).append("\"");
        partsBF.append("}");
        return partsBF;
    }






}
