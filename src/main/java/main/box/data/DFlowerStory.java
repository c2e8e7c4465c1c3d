/*
 * Holds one story's id, name and flower value; each new entry starts with isOpen false.
 */
package main.box.data;

public class DFlowerStory {

	public String Id;
	
	public String name;
	
	public String flower;
	
	public boolean isOpen;
	
	public DFlowerStory(String index,String pname,String pflower){
		Id=index;
		name=pname;
		flower=pflower;
		isOpen=false;
	}
}
