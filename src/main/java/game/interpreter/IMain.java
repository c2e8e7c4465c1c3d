/*
 * Runs a story, an array of event records, one event at a time. Update calls PosAdd to step Pos
 * and build each event through IEventList and its Init, then drives the current event until it
 * finishes. A nested IMain can run a sub-story, and while that is unfinished Update only forwards
 * to it. IndentStack holds if, loop and branch records that the AuxFetch methods pop. SaveLogic
 * and LoadLogic write and read the story id, position, sub-story and stack in one fixed order. A
 * JumpStory overload must run before Update, which needs Story set.
 */
package game.interpreter;

import android.util.Log;

import game.data.DEvent;
import game.data.DStory;
import game.scene.SStart;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class IMain {

	/**
	 * 当前脚本名
	 */
	public String StoryName = "";
	/**
	 * 调用栈
	 */
	public List<LogicInfo> IndentStack = new ArrayList<LogicInfo>();

	/**
	 * The record last popped by an AuxFetch method, or null when none matched.
	 */
	public LogicInfo endLogic;

	/**
	 * 子剧情控制
	 */
	public IMain SubStory = null;

	/**
	 * 当前事件
	 */
	private IEventBase Event = null;

	/**
	 * 当前剧情指针
	 */
	public DEvent[] Story = null;
	/**
	 * Set only by JumpStory(int). The array overload keeps the previous id, which SaveLogic then
	 * writes.
	 */
	private int StoryId;

	/**
	 * 剧情是否结束
	 */
	private boolean IsEnd = true;

	/**
	 * true:正在使用cui界面
	 */
	public boolean isCui = false;

	/**
	 * 当前剧情事件执行位置
	 */
	public int Pos = -1;

	/**
	 * 加载剧情控制器
	 */
	public IMain() {
		Log.d("\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u07fc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\u057b\ufffd\ufffd\u02bc\ufffd\ufffd");
	}

	/**
	 * 释放事件内存
	 */
	public void Dispose() {
		// Clears each record's arguments and entries, then repeats this in the sub-story.
		if (Story != null) {
			for (int i = 0; i < Story.length; i++) {
				for (int a = 0; a < Story[i].Argv.length; a++) {
					Story[i].Argv[a] = null;
				}
				Story[i] = null;
			}
			Story = null;
		}
		if (SubStory != null)
			SubStory.Dispose();
	}

	/**
	 * 保存剧情信息
	 * 
	 * @param list 写入目标
	 */
	public void SaveLogic(List<Byte> list) {
		OWRFile.writeInt(StoryId, list);
		// Copied so dropping a choice record below leaves the live stack unchanged.
		List<LogicInfo> TempIndentStack = new ArrayList<LogicInfo>();
		for (int i = 0; i < IndentStack.size(); i++) {
			TempIndentStack.add(IndentStack.get(i));
		}
		try {
			// Before the first step Pos is -1; index 0 then restarts at the first event.
			if (Pos < 0) {
				OWRFile.writeInt(0, list);
			} else if (Pos < Story.length) {
				// For the choice codes the saved index is Pos-1 and the top stack entry, the
				// choice's own, is dropped. On load, JumpToIndex(Pos-1) followed by PosAdd restarts
				// at index Pos-1 instead of at the current event, and the choice pushes again.
				if (Story[Pos].Code == 101 || Story[Pos].Code == 1010 || Story[Pos].Code == 204) {
					// Index 0 has no earlier event, so it is saved as is.
					if (Pos != 0) {
						OWRFile.writeInt(Pos - 1, list);
					} else {
						OWRFile.writeInt(0, list);
					}
					if (TempIndentStack.size() > 0)
						TempIndentStack.remove(TempIndentStack.size() - 1);
				} else {
					OWRFile.writeInt(Pos, list);
				}
			} else {
				// A Pos at or past the end is kept, and on load JumpToIndex marks the story ended.
				OWRFile.writeInt(Pos, list);
			}

			if (SubStory != null) {
				OWRFile.writeInt(1, list);
				SubStory.SaveLogic(list);
			} else {
				OWRFile.writeInt(0, list);
			}
			OWRFile.writeInt(TempIndentStack.size(), list);
			for (int i = 0; i < TempIndentStack.size(); i++) {
				TempIndentStack.get(i).SaveData(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("WEB", toString() + "(line:77):" + e.toString());
			// Any failure, such as a null Story with Pos at or above zero, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 读取剧情信息
	 * 
	 * @param read 读取来源
	 */
	public void LoadLogic(OWRFile read) {
		// JumpStory clears the sub-story and stack, so both are read only after it.
		JumpStory(read.read_int32());
		// JumpToIndex sets Pos to one less, so the next PosAdd runs the saved index.
		JumpToIndex(read.read_int32());
		int isSub = read.read_int32();
		if (isSub != 0) {
			SubStory = new IMain();
			SubStory.LoadLogic(read);
			// The call that started the sub-story is done, so the caller goes on after it.
			Pos++;
		}
		IndentStack.clear();
		int length = read.read_int32();
		for (int i = 0; i < length; i++) {
			// Tags 0, 1 and 2 are the ones IFInfo, LoopInfo and BranchInfo write first in
			// SaveData. Each LoadData then reads only the fields after its tag.
			int type = read.read_int32();
			if (type == 0) {
				IFInfo ifInfo = new IFInfo(0);
				ifInfo.LoadData(read);
				IndentStack.add(ifInfo);
			} else if (type == 1) {
				LoopInfo loop = new LoopInfo(0, 0);
				loop.LoadData(read);
				IndentStack.add(loop);
			} else if (type == 2) {
				BranchInfo branch = new BranchInfo(new int[] {}, 0);
				branch.LoadData(read);
				IndentStack.add(branch);
			}
		}
	}

	/**
	 * 跳转剧情
	 * 
	 * @param id
	 */
	public void JumpStory(int id) 
	{
		Story=null;
		DStory data = TempVar.data.GetStory(id);
		SubStory = null;
		StoryName = data.Name;
		StoryId = data.Id;
		Story = data.Events;
		Pos = -1;
		IndentStack.clear();
		Event = null;
		IsEnd = false;
	}

	/**
	 * Unlike JumpStory(int), this keeps SubStory, StoryName and StoryId.
	 */
	public void JumpStory(DEvent[] event) {
		Pos = -1;
		IndentStack.clear();
		Event = null;
		IsEnd = false;
		Story = event;
	}

	/**
	 * 剧情是否执行完毕
	 * 
	 * @return true为完毕
	 */
	public boolean IsFinish() {
		return IsEnd;
	}

	/**
	 * 结束剧情并清除剧情，加载开始界面
	 */
	public void EndInterpreter()
	{
		TempVar.canvas.Clear();
		TempVar.scene = new SStart();
		SubStory = null;
		Event = null;
		Story = null;
		IsEnd = true;
		Pos = -1;
	}

	/**
	 * 更新
	 */
	public void Update() {
		// A controller in CUI mode stays idle when ended instead of loading the start scene.
		if (IsEnd) {
			if (isCui)
				return;
			EndInterpreter();
			return;
		}
		// A finished sub-story is dropped first, so the parent resumes in the same call.
		if (SubStory != null) {
			if (SubStory.IsFinish())
				SubStory = null;
		}
		if (SubStory != null) {
			if (SubStory.IsFinish() == false) {
				SubStory.Update();
				return;
			}
		}

		// PosAdd true means a new event whose Init succeeded, and it is not updated until the next
		// call. Otherwise the loop goes on. An unknown code leaves Event null and it steps again;
		// a finished event steps again; an unfinished one gets Update; and the end of the story
		// returns at the top.
		while (true) {
			if (Event == null && IsEnd)
				return;
			if (Event == null || Event.IsFinish()) {
				if (PosAdd())
					return;
			}
			if (Event == null || Event.IsFinish())
				continue;
			Event.Update();
			return;
		}
	}

	/**
	 * @return 下一条事件存在
	 */
	public boolean PosAdd() {
		boolean r = false;
		// From the starting -1 the first call lands on index 0.
		Pos++;
		if (Pos >= Story.length) {
			IsEnd = true;
			Event = null;
		} else {
			if (MakerEvent(Story[Pos])) {
				Log.d("WEB", "\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				r = true;
			} else {
				Log.d("WEB", "\ufffd\u00bc\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}
		return r;
	}

	/**
	 * 获取事件
	 * 
	 * @param e 事件数据指针
	 */
	public boolean MakerEvent(DEvent e) 
	{
		Event = new IEventList().MakeEvent(e, this);
		if (Event == null)
		{
			return false;
		} else {
			return Event.Init();
		}
	}

	/**
	 * 跳至指定位置
	 * 
	 * @param index 指示
	 */
	public void JumpToIndex(int index) {
		Event = null;
		// For example, JumpToIndex(5) sets Pos to 4, and the following PosAdd runs index 5.
		Pos = index - 1;
		if (Pos >= Story.length) {
			IsEnd = true;
			Event = null;
		}
	}

	/**
	 * Pops until a BranchInfo comes off, discarding every record above it. For the stack [if,
	 * branch, loop] it discards the loop, returns the branch and leaves [if]. An empty stack or no
	 * match gives null and an empty stack.
	 */
	public BranchInfo AuxFetchBranchinfo() {
		Object s = null;
		do {
			if (!(IndentStack.size() > 0)) {
				s = null;
				break;
			}
			s = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
		} while (s != null && !(s instanceof BranchInfo));
		endLogic=(BranchInfo)s;
		return (BranchInfo) s;
	}

	/**
	 * Same popping as AuxFetchBranchinfo, stopping at the nearest LoopInfo.
	 */
	public LoopInfo AuxFetchLoopinfo() {
		Object s = null;
		do {
			if (!(IndentStack.size() > 0)) {
				s = null;
				break;
			}
			s = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
		} while (s != null && !(s instanceof LoopInfo));
		endLogic=(LoopInfo)s;
		return (LoopInfo) s;
	}

	/**
	 * Same popping as AuxFetchBranchinfo, stopping at the nearest IFInfo.
	 */
	public IFInfo AuxFetchIfinfo() {
		Object s = null;
		do {
			if (!(IndentStack.size() > 0)) {
				s = null;
				break;
			}
			s = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
		} while (s != null && !(s instanceof IFInfo));
		endLogic=(IFInfo)s;
		return (IFInfo) s;
	}

	/**
	 * 逻辑记录基类
	 */
	public abstract class LogicInfo {
		/**
		 * 写入记录
		 */
		public abstract void SaveData(List<Byte> list);

		/**
		 * 读取记录
		 */
		public abstract void LoadData(OWRFile read);
	}

	/**
	 * If调用点引用记录
	 */
	public class IFInfo extends LogicInfo {
		public int FinishJumpIndex;

		public IFInfo(int finishJumpIndex) {
			FinishJumpIndex = finishJumpIndex;
		}

		/**
		 * 写入记录
		 */
		@Override
		public void SaveData(List<Byte> list) {
			OWRFile.writeInt(0, list);
			OWRFile.writeInt(FinishJumpIndex, list);
		}

		/**
		 * 读取记录
		 */
		@Override
		public void LoadData(OWRFile read) {
			FinishJumpIndex = read.read_int32();
		}
	}

	/**
	 * 选项事件的跳转点列表
	 */
	public class BranchInfo extends LogicInfo {
		private int[] ChoiceJumpIndex;
		public int FinishJumpIndex;

		/**
		 * @param choiceJumpIndex :int[]
		 * @param finishJumpIndex :int
		 */
		public BranchInfo(int[] choiceJumpIndex, int finishJumpIndex) {
			ChoiceJumpIndex = choiceJumpIndex;
			FinishJumpIndex = finishJumpIndex;
		}

		/**
		 * 获取选项对应的跳转位置
		 * 
		 * @param selectIndex :int
		 * @return :int
		 */
		public int GetJumpIndex(int selectIndex) {
			// A selection outside the saved array throws ArrayIndexOutOfBoundsException.
			return ChoiceJumpIndex[selectIndex];
		}

		/**
		 * 写入记录
		 */
		@Override
		public void SaveData(List<Byte> list) {
			// Written as the tag, the length, each index, then the finish index. LoadData reads
			// them back after LoadLogic has taken the tag.
			OWRFile.writeInt(2, list);
			OWRFile.writeInt(ChoiceJumpIndex.length, list);
			for (int i = 0; i < ChoiceJumpIndex.length; i++) {
				OWRFile.writeInt(ChoiceJumpIndex[i], list);
			}
			OWRFile.writeInt(FinishJumpIndex, list);
		}

		/**
		 * 读取记录
		 */
		@Override
		public void LoadData(OWRFile read) {
			// Replaces the empty array that LoadLogic constructs the record with.
			ChoiceJumpIndex = new int[read.read_int32()];
			for (int i = 0; i < ChoiceJumpIndex.length; i++) {
				ChoiceJumpIndex[i] = read.read_int32();
			}
			FinishJumpIndex = read.read_int32();
		}
	}

	/**
	 * 循环点引用记录
	 */
	public class LoopInfo extends LogicInfo {
		public int LoopIndex;
		public int BreakIndex;

		/**
		 * @param loopIndex :int
		 * @param breakIndex :int
		 */
		public LoopInfo(int loopIndex, int breakIndex) {
			LoopIndex = loopIndex;
			BreakIndex = breakIndex;
		}

		/**
		 * 写入记录
		 */
		@Override
		public void SaveData(List<Byte> list) {
			// The loop record is the tag, LoopIndex, then BreakIndex, and LoadData reads those two
			// in the same order.
			OWRFile.writeInt(1, list);
			OWRFile.writeInt(LoopIndex, list);
			OWRFile.writeInt(BreakIndex, list);
		}

		/**
		 * 读取记录
		 */
		@Override
		public void LoadData(OWRFile read) {
			LoopIndex = read.read_int32();
			BreakIndex = read.read_int32();
		}
	}
}
