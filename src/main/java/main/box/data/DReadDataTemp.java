/*
 * Parses the game's binary data asset into projects, stories and events, reading every field in
 * strict stream order through one OWRFile. Header values are skipped, apart from the data version
 * kept in TempVar and the system block passed to DSystem. Each story then reads its events. When
 * DRemberValue.srcPath is 1 and APPType is nonzero, matching events are collected into the shared
 * DRemberValue.dFlowerStory list, which GetMaxFlower and SortFlower then examine and reorder.
 */
package main.box.data;

import game.data.DHeader;
import game.data.DSystem;

import java.io.IOException;
import java.io.InputStream;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

//读临时数据类
public class DReadDataTemp {
	public DHeader   Headr;
	public DSystem   System;

	public String ProjectName;
	public int ITemp;
	public String STemp;
	public int Version;
	public DStoryTemp[] Stories;
    public class DStoryTemp {
    	public String Name;
    	public int Id;
    	public DEventTemp[] Events;
		public DStoryTemp(OWRFile read) {
			this.Name = read.read_string();
			this.Id = read.read_int32();
			int event_num = read.read_int32();
			Events = new DEventTemp[event_num];
			int idCount = 0;
			for (int i = 0; i<event_num; i++) {
				// The int that comes before each event is read and discarded so the stream stays
				// aligned.
				read.read_int32();
				Events[i] = new DEventTemp(read,Name,Id,idCount);
				idCount++;
			}
		}
    }
    public class DEventTemp {
    	public int Code;
    	public int Indent;
    	public int Argc;
    	public String[] Argv;
		public DEventTemp(OWRFile read,String name,int id, int index) {
			
			this.Code = read.read_int32();
			this.Indent = read.read_int32();
			this.Argc = read.read_int32();
			this.Argv = new String[this.Argc];

			for (int i = 0; i<this.Argc; i++) {
				this.Argv[i] = read.read_string();
				// Backslashes become forward slashes except in events with code 100, 215 or 107.
				if(this.Code!=100&&this.Code != 215&&this.Code != 107)this.Argv[i] = this.Argv[i].replace('\\', '/');
				
				if(DRemberValue.srcPath==1 && DRemberValue.APPType != 0) {
				// Tested at i==3 so Argv[0] to Argv[3] have all been read by the time the check
				// runs.
				if(this.Code == 200 && i==3 &&this.Argv[0].indexOf("FL")>-1  && this.Argv[2].equals("0")) { 
						// Key built as story id and event index, e.g. story 2, event 5 gives
						// "2_5".
						String ids = id+"_"+index;
						boolean isExist = false;
						DFlowerStory d = new DFlowerStory(ids, name,this.Argv[3]);
						for (int j = 0; j<DRemberValue.dFlowerStory.size(); j++) {
							// Entries with the same flower are merged: the story name is appended
							// unless it already appears as a substring, so "A" then "B" gives "A,
							// B".
							if(d.flower.equals(DRemberValue.dFlowerStory.get(j).flower)) {
								String tString = DRemberValue.dFlowerStory.get(j).name;
								if(!DRemberValue.dFlowerStory.get(j).name.contains(d.name)) {
									DRemberValue.dFlowerStory.get(j).name  =tString +", "+d.name;
								}
								isExist= true;
							}
						}
						if(!isExist) {
							DRemberValue.dFlowerStory.add(d);
						}
					}
				}
			}
		}
		public DEventTemp(int _Code,int _Indent,int _Argc,String[] _Argv) {
			this.Code = _Code;
			this.Indent = _Indent;
			this.Argc = _Argc;
			this.Argv = _Argv;
		}
    }
    public DReadDataTemp() {
    	InputStream is = null;
		try {
			is = DRemberValue.BoxContext.getResources().getAssets().open("game/"+OWRFile.HashToFile("Data/Game.bin"));
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// If opening fails, the exception is only printed and a null stream is handed to OWRFile.
    	OWRFile read = new OWRFile(is);
    	read.readMs();
    	TempVar.DataVersion = read.read_int32();
    	read.read_int32();
    	read.read_int32();
    	read.read_int32();
    	read.read_int32();
    	read.read_string();
    	read.read_string();
    	read.read_int32();
    	read.read_int32();
    	read.read_int32();
    	this.System = new DSystem(read);
    	int pos = read.m_rpos;
    	// Skips 4 bytes after the system block by moving the read position directly.
    	read.m_rpos = pos+4;
    	
    	this.ProjectName = read.read_string();
    	int story_num = read.read_int32();
    	Stories = new DStoryTemp[story_num];
    	for (int i = 0; i<story_num; i++) {
    		 read.read_int32();
    		 Stories[i] = new DStoryTemp(read);
    	}
    	read.close_read();
    }
    /**
     * Returns the largest flower value parsed as an int, or 0 for an empty list.
     */
    public int GetMaxFlower() {
    	int m=0;
    	for (int i = 0; i<DRemberValue.dFlowerStory.size(); i++) {
    		if(m<=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower))
    			m = Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
    	}
    	return m;
    }
    
    public void SortFlower() {
		// Orders the list by descending flower value: any later entry greater than or equal to the
		// current one is swapped into position i.
		for(int i = 0;i<DRemberValue.dFlowerStory.size()-1;i++) {
    		int tf = Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
    		for(int j=i+1;j<DRemberValue.dFlowerStory.size();j++){
    			if(tf<=Integer.valueOf(DRemberValue.dFlowerStory.get(j).flower)) {
    				DFlowerStory temp = DRemberValue.dFlowerStory.get(i);
    				DRemberValue.dFlowerStory.set(i,DRemberValue.dFlowerStory.get(j));
    				DRemberValue.dFlowerStory.set(j,temp);
    				tf = Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
    			}
    		}
    	}
    }
}
