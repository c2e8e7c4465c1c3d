package main.box.data;

import org.json.JSONObject;

public class DGoods {//一种商品信息

	public String name;//商品名
	
	public int price;//商品价格（人民币）
	
	public String desc;//描述
	
	public String descMin;//短描述
	
	public String goodsId;//商品标识ID
	
	public int award1;//奖励鲜花 
	
	public int award2;//奖励礼仪
	
	public int award3;//奖励月票
	
	public int award4;//奖励评价
	
	public int award5;//奖励推荐
	
	public int award6;//奖励香蕉
	
	public String typeAri;//消耗信息  type  0:人民币  1:积分
	
	public DGoods(JSONObject json){
		
		// A missing key stops parsing, leaving later fields null, and the error is dropped.
		try {
			//商品名 	name
			name=json.getString("name");
			
			//商品价格  人民币    price
			price=json.getInt("price");
			
			//描述     			desc
			desc=json.getString("desc");
			
			//短描述      short_desc
			descMin=json.getString("short_desc");
			
			//商品ID号 	goods_id
			goodsId=json.getString("goods_id");
			
		}catch (Exception e) {}
		
	}
	
	public DGoods(){
		name="商品读取失败";
		
		price=9;
		
		desc="商品信息读取失败";
		
		descMin="商品信息读取失败";
		
		//商品标识ID
		goodsId="-1";
	}
	
	public DGoods(int a1,int a2,int a3,int a4,int a5,int a6){
		award1=a1;
		award2=a2;
		award3=a3;
		award4=a4;
		award5=a5;
		award6=a6;
		// Per the typeAri comment, "1" means points, while SetGoods sets "0" for RMB.
		typeAri="1";
	}
	
	public void SetGoods(String pname,int pPrice,String pdesc,String pdescMin,String pgoods){
		name=pname;
		
		// With no flower stories the price is forced to 3. Otherwise it is capped at 60, so 88
		// becomes 60 and 30 stays 30.
		if(DRemberValue.dFlowerStory.size()==0){
			price=3;
		}else{
			if(pPrice>=60){
				price=60;
			}else{
				price=pPrice;
			}
		}
		
		desc=pdesc;
		
		descMin=pdescMin;
		
		goodsId=pgoods;
		
		typeAri="0";
	}
}
