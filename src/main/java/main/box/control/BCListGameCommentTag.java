/*
 * Adapter for a paged comment list that may end in one footer row. data holds DGameComment entries
 * copied from the constructor, optionally followed by a Tag2 whose text fills the footer.
 * changeView sets or replaces that footer, and addTag takes the caller's whole list and copies its
 * last page in over the footer. getView picks a comment row or a footer row by item type and
 * caches child views in holder tags. getMMDD turns a comment's add_time into a relative or
 * calendar label.
 */
package main.box.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.box.data.DGameComment;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.OColor;

public class BCListGameCommentTag extends BaseAdapter {
	private LayoutInflater inflater;
	private LinearLayout linerLayout;
	private Context mContext;
	public List<Object> data;
	/**
	 * The elements are copied into a new ArrayList, so later additions to the caller's list appear
	 * only through addTag.
	 */
	public BCListGameCommentTag(Context context,List<?> comments,String s)
	{
		mContext=context;
		inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linerLayout=null;
		data=new ArrayList<Object>();
		for(int i=0;i<comments.size();i++)
			data.add(comments.get(i));
	}
	public void changeView(String s)
	{
		Tag2 t=new Tag2();
        t.setTag2(s);
        // The list holds the comments plus one trailing footer; a footer already last is replaced,
        // otherwise one is appended.
        if(data.isEmpty()||!(data.get(data.size()-1) instanceof Tag2))
		      data.add(t);
        else
          data.set(data.size()-1, t);
	}
	/**
	 * Expects comments to be the whole list so far; only its last page, 10 or comments.size() % 10
	 * items, is copied in.
	 */
	public void addTag(List<?> comments)
	{
		int lastPageSize=0;
		// A size that is a multiple of 10 counts as a full last page: 30 gives 10 and 23 gives 3.
		if(comments.size()%10==0)
	    	lastPageSize=10;
	    else
	    	lastPageSize=comments.size()%10;
		for(int i=0;i<=lastPageSize-1;i++)
		{
			// The first new item overwrites the footer slot and the rest are appended, so no
			// footer remains until changeView is called again; e.g. comments of 23 items copies items
			// 20 to 22.
			if(i==0)
				data.set(data.size()-1, comments.get(comments.size()-lastPageSize+i));
			else
				data.add(comments.get(comments.size()-lastPageSize+i));
		}
	}
	public class Holder
	{
		public ImageView imageView;
		public ImageView imageView2;
		public TextView userName;
		public TextView time;
		public TextView comment;
	}
	public class Tag2
	{
		/**
		 * Text shown in the footer row.
		 */
		String commentLoads=null;
		public void setTag2(String s)
		{commentLoads=s;}
		public String getTag2()
		{return commentLoads;}
	}
	public class Holder1
	{
		TextView comment;
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return data.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the type computed by the most recent getView call.
	 */
	private int type;
	public String getUserName(int position)
	{
		// The item at position must be a DGameComment; the footer position makes this cast throw
		// ClassCastException.
		return ((DGameComment)data.get(position)).username;
	}
	public String getContent(int position)
	{
		return ((DGameComment)data.get(position)).content;
	}
	private final int TYPE_0=0;
    private final int TYPE_1=1;
    private final int TYPE_2=2;
	/**
	 * The list keeps one recycle pool per reported type, so a convertView handed to getView always
	 * matches the layout of that item's type.
	 */
	private final int TYPE_COUNT = 3;
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	@Override
	public int getItemViewType(int position) {
		// The Tag2 footer is TYPE_1; every other item is TYPE_0.
		return data.get(position) instanceof Tag2 ? TYPE_1 : TYPE_0;
	}
	 
	public View getView(int position, View convertView, ViewGroup parent) {
		// Comments use the comment layout and the Tag2 footer the load-next layout.
		type=getItemViewType(position);
		if(type==TYPE_0)
		{
			View commentView=convertView;
			Holder holder;
			// A new comment row inflates the layout and caches its five child views in a Holder
			// kept in the view tag.
			if(commentView==null)
			{
				linerLayout=(LinearLayout)inflater.inflate(R.layout.box_control_game_comment_tag,null);
				holder=new Holder();
				holder.imageView=linerLayout.findViewById(R.id.headImage);
				holder.imageView2=linerLayout.findViewById(R.id.headImage_front);
	            holder.userName=linerLayout.findViewById(R.id.user_name_text);	                
	            holder.time=linerLayout.findViewById(R.id.time_text);
	            holder.comment=linerLayout.findViewById(R.id.comment_text);
	            linerLayout.setTag(holder);
	            commentView=linerLayout;
			}
			else
				holder=(Holder)commentView.getTag();

			if(((DGameComment)data.get(position)).UseBitmap()!=null)
            {
				//显示头像
            	((DGameComment)data.get(position)).UseBitmap();
            	if(holder.imageView!=null)
            	{                            		
            		holder.imageView.setImageBitmap(((DGameComment)data.get(position)).UseBitmap());
            	}
            }
            if(holder.userName!=null)
            {
            	holder.userName.setText(((DGameComment)data.get(position)).username);          	
            	holder.userName.setTextSize(DRemberValue.device.frontSize);
            	// Name colour is chosen in order: author_flag of 2 or more, then client_vip above
            	// 0, then silver_vip equal to 1, else grey; a user with author_flag 2 and
            	// client_vip 1 gets the first colour.
            	if(((DGameComment)data.get(position)).author_flag>=2)
            	{
            		holder.userName.setTextColor(new OColor(229,115,46).GetColor());
            	}
            	else if(((DGameComment)data.get(position)).client_vip>0)
            	{
            		holder.userName.setTextColor(new OColor(255,120,255).GetColor());
            	}
            	else if(((DGameComment)data.get(position)).silver_vip==1)
            	{
            		holder.userName.setTextColor(new OColor(58,135,149).GetColor());
            	}
            	else
            		holder.userName.setTextColor(new OColor(150,150,150).GetColor());
            }
            if(holder.time!=null)
            {
            	holder.time.setText(((DGameComment)data.get(position)).time);           	
            	holder.time.setTextSize(DRemberValue.device.frontSize);
            	holder.time.setTextColor(new OColor(150,150,150).GetColor());
            }
            // Comment text is drawn black at the device font size.
            holder.comment.setText(((DGameComment)data.get(position)).content);
            holder.comment.setTextSize(DRemberValue.device.frontSize);
            holder.comment.setTextColor(new OColor(0,0,0).GetColor());
            return commentView;
		}
		else if(type==TYPE_1)
		{
			View loadView=convertView;
			Holder1 holder1;
			if(loadView==null)
			{
				linerLayout=(LinearLayout)inflater.inflate(R.layout.box_control_game_comment_tag2,null);
				holder1=new Holder1();
				holder1.comment=linerLayout.findViewById(R.id.comment_load_next);
				linerLayout.setTag(holder1);	             
				loadView=linerLayout;
			}
			else
				holder1=(Holder1)loadView.getTag();
			// The footer row shows whatever text the last changeView stored.
			holder1.comment.setText(((Tag2)data.get(position)).getTag2());
            holder1.comment.setTextSize(DRemberValue.device.frontSize);
            return loadView;
		}
		else if(type==TYPE_2)
		{
			View loadingView=convertView;
			Holder1 holder1;
			if(loadingView==null)
			{
				linerLayout=(LinearLayout)inflater.inflate(R.layout.box_control_game_comment_tag3,null);
				holder1=new Holder1();
				holder1.comment=linerLayout.findViewById(R.id.comment_load_next3);
				linerLayout.setTag(holder1);

				loadingView=linerLayout;
			}
			else
				holder1=(Holder1)loadingView.getTag();

			holder1.comment.setText(((Tag2)data.get(position)).getTag2());
            holder1.comment.setTextSize(DRemberValue.device.frontSize);
            return loadingView;
		}
		// Reached only for a type that none of the branches match.
		return null;
	}
	
	public String getMMDD(int position)
	{
		// add_time is in seconds; multiplying by 1000L keeps the product in long milliseconds.
		Date date=new Date(((DGameComment)data.get(position)).add_time*1000L);

		Date ndate=new Date(System.currentTimeMillis());
		String rs="";
		// Same calendar minute gives the "just now" label.
		if(ndate.getYear()==date.getYear()&&ndate.getMonth()==date.getMonth()&&ndate.getDate()==date.getDate()&&ndate.getHours()==date.getHours()&&ndate.getMinutes()==date.getMinutes())
		{
			rs="刚刚";
		}
		else if(ndate.getYear()==date.getYear()&&ndate.getMonth()==date.getMonth()&&ndate.getDate()==date.getDate()&&ndate.getHours()==date.getHours()&&ndate.getMinutes()!=date.getMinutes())
		{	
			// Within the same hour only the minute fields are subtracted: 10:42 against 10:15
			// gives 27.
			int m=ndate.getMinutes()-date.getMinutes();
			rs=String.valueOf(m)+"分钟之前";
		}
		else if(ndate.getYear()==date.getYear()&&ndate.getMonth()==date.getMonth()&&ndate.getDate()==date.getDate()&&ndate.getHours()!=date.getHours())
		{
			// Within the same day only the hour fields are subtracted, so 14:05 against 13:50
			// gives 1.
			int m=ndate.getHours()-date.getHours();
			rs=String.valueOf(m)+"小时之前";
		}
		else if(ndate.getYear()==date.getYear()&&ndate.getMonth()==date.getMonth()&&ndate.getDate()!=date.getDate())
		{
			// Date months are zero-based, hence the +1 for display.
			rs=String.valueOf(date.getMonth()+1)+"月"+String.valueOf(date.getDate())+"日";
		}
		else
		{
			// getYear counts years since 1900, so 1900 is added back.
			rs=String.valueOf(date.getYear()+1900)+"年"+String.valueOf(date.getMonth()+1)+"月"+String.valueOf(date.getDate())+"日";
		}
		
		if(rs.equals(""))
			rs="时间未知";
		return rs;
	}
}
