/*
 * Parses two server order feeds into CountOrder wrappers. Maintenance orders come from an object
 * holding a msg array and are tagged type 2. Insurance orders come from a bare array and are
 * tagged type 1. Each entry is unpacked into its entity tree, with nested loops for packages,
 * service items and products, and each method copies a time into CountOrder's own order time. Keys
 * read with get... are required: a missing one throws JSONException, which is caught outside the
 * loop, so parsing stops and the orders built so far are returned.
 */
package com.velvilia.tran.util;

import com.velvilia.tran.entity.ApplicInfo;
import com.velvilia.tran.entity.BusinesPackage;
import com.velvilia.tran.entity.Business;
import com.velvilia.tran.entity.CountOrder;
import com.velvilia.tran.entity.DeliverInfo;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.InsuranceModel;
import com.velvilia.tran.entity.InsuredInfo;
import com.velvilia.tran.entity.MaintainOrder;
import com.velvilia.tran.entity.OwnerInfo;
import com.velvilia.tran.entity.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersJsonUtil {
	/***
	 * 保养
	 * 
	 * @param data
	 * @return
	 */
	public static  List<CountOrder> maintainOrders(String data) {
		List<CountOrder> countOrders = new ArrayList<CountOrder>();
		try {
			// The msg key is required; without it the result is an empty list.
			JSONObject obj = new JSONObject(data);
			JSONArray array = obj.getJSONArray("msg");
			for (int i = 0; i < array.length(); i++) {
				CountOrder countOrder = new CountOrder();
				// Type 2 marks this CountOrder as holding a MaintainOrder; insuranceOrders uses 1
				// for an Insurance.
				countOrder.setOrderType(2);
				/**
				 * {"msg": [{..},{...}]}
				 */
				JSONObject object = array.getJSONObject(i);
				// orderInfo carries most of the order. ordid, verifycode, createtime, status and
				// isdelete come from the outer entry instead.
				JSONObject jsonData = object.optJSONObject("orderInfo");
				MaintainOrder maintainOrder = new MaintainOrder();
				maintainOrder.setOrderId(object.optString("ordid"));// 订单id
				maintainOrder.setServiceCode(object.optString("verifycode"));// 核销码
				maintainOrder.setUserName(jsonData.getString("userName"));// 车主姓名
				maintainOrder.setOrderTime(object.optString("createtime"));// 下单时间
				maintainOrder.setOrderStatus(object.optInt("status"));// 订单状态
				// optInt and optDouble give 0 or NaN when a key is absent, so these fields never
				// throw.
				maintainOrder.setTotalAmount(jsonData.optInt("totalAmount"));// 订单数量
				maintainOrder.setTotalPrice(jsonData.optDouble("totalPrice"));// 金额
				maintainOrder.setServiceType(jsonData.optInt("serviceType"));// 服务方式
				maintainOrder.setIsdelete(object.optString("isdelete"));// 是否删除
				maintainOrder.setPayBy(jsonData.optInt("payBy"));
				
				// vehicleInfo, bookingInfo, businesInfo and packageList are all required. Losing
				// any one drops this order and every later one.
				JSONObject vehicleInfoData = jsonData.getJSONObject("vehicleInfo");
				maintainOrder.setHphm(vehicleInfoData.optString("hphm"));
				maintainOrder.setClsbdm(vehicleInfoData.optString("clsbdm"));
				maintainOrder.setCcdjrq(vehicleInfoData.optString("ccdjrq"));
				maintainOrder.setMileage(vehicleInfoData.optLong("mileage"));
				maintainOrder.setMarketPrice(vehicleInfoData.optDouble("marketPrice"));

				JSONObject bookingInfoData = jsonData.getJSONObject("bookingInfo");
				maintainOrder.setActualName(bookingInfoData.optString("actualName"));
				maintainOrder.setPhone(bookingInfoData.optString("phone"));
				maintainOrder.setAddress(bookingInfoData.optString("address"));
				maintainOrder.setMaintainDate(bookingInfoData.optString("maintainDate"));
				maintainOrder.setMaintainTime(bookingInfoData.optString("maintainTime"));

				JSONObject businesInfo = jsonData.getJSONObject("businesInfo");
				// The shop block becomes a separate Business object attached to the order.
				Business business = new Business();
				business.setShopType(businesInfo.optInt("shopType"));
				business.setShopId(businesInfo.optInt("shopId"));
				business.setShopInfoName(businesInfo.optString("shopInfoName"));
				business.setCityName(businesInfo.optString("cityName"));
				business.setAddress(businesInfo.optString("address"));
				business.setContacts(businesInfo.optString("contacts"));
				business.setPhone(businesInfo.optString("phone"));
				business.setGrade(businesInfo.optInt("grade"));
				business.setOpentime(businesInfo.optString("opentime"));
				business.setClosetime(businesInfo.optString("closetime"));
				business.setShopDetail(businesInfo.optString("shopDetail"));
				maintainOrder.setBusiness(business);

				// One BusinesPackage is built per packageList element, in order, each with its own
				// ServiceItem list.
				List<BusinesPackage> packageList = new ArrayList<BusinesPackage>();
				JSONArray packageListArry = jsonData.getJSONArray("packageList");
				for (int index = 0; index < packageListArry.length(); index++) {
				
					JSONObject packageitem = packageListArry.getJSONObject(index);
					BusinesPackage businesPackage = new BusinesPackage();
					businesPackage.setPackageName(packageitem.optString("packageName")); 
					// packagePrice is the one required package field, and it is kept as a string.
					businesPackage.setPackagePrice(packageitem.getString("packagePrice"));
					businesPackage.setPackageDetail(packageitem.optString("packageDetail"));
					businesPackage.setPackageType(packageitem.optInt("packageType"));
					businesPackage.setPackageId(packageitem.optInt("packageId")); 
					
					List<ServiceItem> itemList = new ArrayList<ServiceItem>();
					// Every package must carry a serviceItems array, since its length is read
					// directly with no null check.
					JSONArray serviceItemArray = packageitem.optJSONArray("serviceItems");
					for (int j = 0; j < serviceItemArray.length(); j++) {
						JSONObject serviceItemData = serviceItemArray.getJSONObject(j);
						ServiceItem serviceItem = new ServiceItem();
						serviceItem.setForType(serviceItemData.optInt("forType"));
						serviceItem.setItemId(serviceItemData.optInt("itemId"));
						serviceItem.setItemName(serviceItemData.optString("itemName"));
						serviceItem.setItemDesc(serviceItemData.optString("itemDesc"));
						serviceItem.setPrice(serviceItemData.optString("price"));
						itemList.add(serviceItem);
					}
					businesPackage.setItemList(itemList);
					packageList.add(businesPackage);
				}
				maintainOrder.setPackageList(packageList);

				countOrder.setMaintainOrder(maintainOrder);
				// createtime is copied up so the CountOrder carries the order time itself.
				countOrder.setOrderTime(maintainOrder.getOrderTime());
				countOrders.add(countOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return countOrders;
	}

	/***
	 * 保险
	 * 
	 * @param data
	 * @return
	 */
	public static List<CountOrder> insuranceOrders(String data) {
		List<CountOrder> countOrders = new ArrayList<CountOrder>();
		try {
			// Unlike maintainOrders, the input here is the array itself, with no wrapping object.
			JSONArray array = new JSONArray(data); 
			for (int i = 0; i < array.length(); i++) {
				CountOrder countOrder = new CountOrder();
				countOrder.setOrderType(1);
				JSONObject object = array.getJSONObject(i);
				// orderdata holds the order as a JSON string rather than a nested object, so it is
				// parsed a second time. If the key is absent, optString yields an empty string and
				// the parse throws, ending the loop.
				String orderdataString = object.optString("orderdata");
				JSONObject orderObject = new JSONObject(orderdataString);
				Insurance insurance = new Insurance();
				insurance.setCityName(orderObject.optString("cityName"));
				insurance.setCitycode(orderObject.optString("cityCode"));
				insurance.setInsuranceType(orderObject.optInt("insuranceType"));
				insurance.setTotalPrice(orderObject.optString("totalPrice"));
				insurance.setTotalAmount(orderObject.optInt("totalAmount"));
				insurance.setPaymentMethod(orderObject.optInt("paymentMethod"));
				insurance.setUserName(orderObject.optString("username"));
				// sessionid, and the hb, jk, encoid, extstr2 and jkmod values below, are read from
				// the outer entry. The rest comes from the parsed orderdata.
				insurance.setSessionid(object.optString("sessionid"));
				// beizhu stands in only when the order data names no insurer
				if (insurance.getInsuranceType() == 0) {
					// If beizhu is absent too, optInt returns 0 and the type stays 0.
					insurance.setInsuranceType(object.optInt("beizhu"));
				}
				insurance.setHbstatus(object.optString("hbstatus"));
				insurance.setHbTime(object.optString("hbtime"));
				insurance.setJkstatus(object.optString("jkstatus"));
				insurance.setJkTime(object.optString("jktime"));
				// The order id comes from encoid and the insured id from extstr2, so key and
				// setter names differ here.
				insurance.setOrderId(object.optString("encoid"));
				insurance.setInsuredId(object.optString("extstr2"));
				insurance.setJkmod(object.optString("jkmod"));
				
				// vehicle and applicantInfo are read with optJSONObject but used at once, so both
				// must be present. insuredInfo, ownerInfo and deliverInfo go through getJSONObject
				// and throw when missing.
				JSONObject vehicleObject = orderObject.optJSONObject("vehicle");
				insurance.setHphm(vehicleObject.optString("hphm"));
				// clsyr is stored through setCname, sfzhm through setSfzh and ccdjrq through
				// setFirstDate.
				insurance.setCname(vehicleObject.optString("clsyr"));
				insurance.setSfzh(vehicleObject.optString("sfzhm"));
				insurance.setFirstDate(vehicleObject.optString("ccdjrq"));
				insurance.setFdjh(vehicleObject.optString("fdjh"));
				insurance.setClsbdh(vehicleObject.optString("clsbdh"));
				JSONObject insuredObject = orderObject.getJSONObject("insuredInfo");
				InsuredInfo insuredInfo = new InsuredInfo();
				insuredInfo.setInsuredName(insuredObject.optString("insuredName"));
				insuredInfo.setInsuredIdNo(insuredObject.optString("insuredIdNo"));
				insuredInfo.setInsuredMobile(insuredObject.optString("insuredMobile"));
				insuredInfo.setInsuredEmail(insuredObject.optString("insuredEmail"));
				insurance.setInsuredInfo(insuredInfo);
				
				JSONObject applicationObject = orderObject.optJSONObject("applicantInfo");
				ApplicInfo applicInfo = new ApplicInfo();
				applicInfo.setApplicantName(applicationObject.optString("applicantName"));
				applicInfo.setApplicantIdNo(applicationObject.optString("applicantIdNo"));
				applicInfo.setApplicantMobile(applicationObject.optString("applicantMobile"));
				applicInfo.setApplicantEmail(applicationObject.optString("applicantEmail"));
				insurance.setApplicantInfo(applicInfo);
				
				JSONObject ownerObject = orderObject.getJSONObject("ownerInfo");
				OwnerInfo ownerInfo = new OwnerInfo();
				ownerInfo.setOwnerName(ownerObject.optString("ownerName"));
				ownerInfo.setOwnerIdNo(ownerObject.optString("ownerIdNo"));
				ownerInfo.setOwnerMobile(ownerObject.optString("ownerMobile"));
				ownerInfo.setOwnerEmail(ownerObject.optString("ownerEmail"));
				insurance.setOwnerInfo(ownerInfo);
				
				JSONObject deliverObject = orderObject.getJSONObject("deliverInfo");
				DeliverInfo deliverInfo = new DeliverInfo();
				deliverInfo.setAddresseeName(deliverObject.optString("addresseeName"));
				deliverInfo.setAddresseeMobile(deliverObject.optString("addresseeMobile"));
				deliverInfo.setAddresseeProvince(deliverObject.optString("addresseeProvince"));
				deliverInfo.setAddresseeCity(deliverObject.optString("addresseeCity"));
				deliverInfo.setAddresseeTown(deliverObject.optString("addresseeTown"));
				deliverInfo.setAddresseeDetails(deliverObject.optString("addresseeDetails"));
				deliverInfo.setInsuredaddresseeDetails(deliverObject.optString("insuredaddresseeDetails"));
				insurance.setDeliverInfo(deliverInfo);
				
				List<InsuranceModel> modelList = new ArrayList<InsuranceModel>();
				// The array key is spelled prodocts and must be present. Each product keeps only
				// its productName and productPrice, as strings.
				JSONArray prodoctArray = orderObject.optJSONArray("prodocts");
				for (int index = 0; index < prodoctArray.length(); index++) {
					JSONObject proItem = prodoctArray.getJSONObject(index);
					InsuranceModel insuranceModel = new InsuranceModel();
					insuranceModel.setInsuranceName(proItem.optString("productName"));
					insuranceModel.setInsurancePrice(proItem.optString("productPrice"));
					modelList.add(insuranceModel);
				}
				insurance.setModelList(modelList);
				countOrder.setInsurance(insurance);
				// hbtime becomes this order's time in the CountOrder.
				countOrder.setOrderTime(insurance.getHbTime());
				countOrders.add(countOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return countOrders;
	}
}
