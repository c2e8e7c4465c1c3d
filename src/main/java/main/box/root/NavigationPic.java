/*
 * Adds one view instance to a list a given number of times; a count of zero or less adds nothing.
 */
package main.box.root;

import android.view.View;

import java.util.List;

public class NavigationPic {

	/**
	 * 将同一个视图重复添加到列表中
	 */
	public static void getLayout(List<View> views,View view,int len){		
		for (int i = 0; i < len; i++) 
			views.add(view);
	}

}
