/*
 * Turns one stored event record into the runnable event object for its numeric code, or null when
 * the record is null or its code has no handler. Each handler is an inner-class instance of the
 * IEventMaker held here, and SetEM gives that maker the record and controller before the switch
 * builds it. Code 107 is a comment record: GenerateCommentArgs reads an "@i~" directive from its
 * text into a new record, which goes back through MakeEvent.
 */
package game.interpreter;

import android.util.Log;

import game.data.DEvent;

/**
 * 事件转换，返回IEvent class
 */
public class IEventList
{
	/**
	 * IMain.MakerEvent creates a new IEventList for every event, so this maker serves one event
	 * and any record derived from it.
	 */
	private IEventMaker im=new IEventMaker();
	/**
	 * 获取事件
	 * @param e 事件数据指针
	 * @param m 剧情控制
	 * @return 对应的事件，无法生成时为null
	 */
	public IEventBase MakeEvent(DEvent e,IMain m) 
	{
		IEventBase base=null;
		if(e!=null)
		{
			// Runs before the switch so the inner instance is built against this record and
			// controller.
			im.SetEM(e,m);
			switch(e.Code)
			{
				case 100:base=im.new IText();break;
				case 101:base=im.new ITextDif();break;
				case 102:base=im.new ITextEnd();break;
				case 103:base=im.new IAutoPlay();break;
				case 104:base=im.new IQuickPlay();break;
				// The nested call runs SetEM again with the generated record. GenerateCommentArgs
				// never returns a 107 record, so this goes at most one level deep, and a null
				// result makes this return null.
				case 107:base=MakeEvent(GenerateCommentArgs(e),m);break;
				case 108:base=im.new ITextChoice();break;
				case 109:base=im.new IDieposeText();break;
				case 150:base=im.new IUpdateUI();break;
				case 151:base=im.new IBackGame();break;
				case 200:base=im.new IIF();break;
				case 201:base=im.new IIfEnd();break;
				case 202:base=im.new ILoop();break;
				case 203:base=im.new ILoopAboveStart();break;
				case 204:base=im.new IButtonDif();break;
				case 205:base=im.new IButtonDifEnd();break;
				case 206:base=im.new IJumStory();break;
				case 207:base=im.new IVar();break;
				case 208:base=im.new IBackTitle();break;
				case 209:base=im.new ILoopBreaK();break;
				case 210:base=im.new IWait();break;
				case 211:base=im.new IIfChoice();break;
				case 212:base=im.new IButtonDifChoose();break;
				case 213:base=im.new IVarsEx();break;
				case 214:base=im.new ICallMenu();break;
				case 215:base=im.new IString();break;
				case 251:base=im.new ICallSubStory();break;
				case 301:base=im.new IWeather();break;
				case 302:base=im.new IShake();break;
				case 303:base=im.new IFlash();break;
				case 307:base=im.new IBGMAdd();break;
				case 308:base=im.new ICGAdd();break;
				case 400:base=im.new IShowPic();break;
				case 401:base=im.new IDisposePic();break;
				case 402:base=im.new IMovePic();break;
				case 501:base=im.new IStartBGM();break;
				case 502:base=im.new IStartSE();break;
				case 503:base=im.new IStartVoice();break;
				case 504:base=im.new IStartBGS();break;
				case 505:base=im.new IFadeBGM();break;
				case 506:base=im.new IStopSE();break;
				case 507:base=im.new IStopVoice();break;
				case 508:base=im.new IFadeBGS();break;
				case 1010:base=im.new ITextDifEX();break;
				case 3001:base=im.new IStringEX();break;
			}
		}
		// Null for a null record or any code not listed above.
		return base;
	}
	
	/**
	 * 解析注释中以@i~开头的指令，格式：编号|参数个数|参数...
	 * @param e 注释事件
	 * @return 生成的事件，无法解析时为null
	 */
	public DEvent GenerateCommentArgs(DEvent e)
	{
		DEvent event=null;
		String comment;
		// Expects the comment text in the first argument. An empty Argv throws here, outside the
		// try.
		comment=e.Argv[0];
		
		int code;
		int count;
		
		String[] argv;
		if(comment.indexOf("\ufffd\ufffd\ufffd\u3e7a\ufffd\ufffd\ufffd\ufffd\u03e2")>=0)
		{	
			int i=3;
			i=i+1;
		}
		// The prefix must be at position 0. Text that only contains "@i~" later on is ignored.
		if(comment.indexOf("@i~")==0)
		{			
			try{
				String inst=comment.substring(3);
				Log.d("\u05e2\ufffd\ufffd\u05ea\ufffd\ufffd-\ufffd\ufffd\u03f8\ufffd\ufffd\ufffd\ufffd",inst+"");
				// Worked case: "@i~501|2|bgm|100" gives inst "501|2|bgm|100" and args
				// {"501","2","bgm","100"}. Count 2 matches the two trailing parts, so the result
				// is a 501 record with argv {"bgm","100"}.
				String[] args=inst.split("\\|");
				Log.d("\u05e2\ufffd\ufffd\u05ea\ufffd\ufffd-\ufffd\ufffd\u03f8\ufffd\ufffd\ufffd\ufffd",args.length+"");
				if(args.length>=2)
				{
					count=Integer.valueOf(args[1]);
					
					// The declared count must equal the parts after code and count, so
					// "501|3|bgm|100" yields null. split drops trailing empty parts, so "501|1|"
					// also fails.
					if(count==args.length-2)
					{
						code=Integer.valueOf(args[0]);
						Log.d("\u05e2\ufffd\ufffd\u05ea\ufffd\ufffd-\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd",code+"");
						// Rejecting 107 keeps MakeEvent's recursion from looping.
						if(code!=107)
						{
							argv=new String[args.length-2];
							Log.d("\u05e2\ufffd\ufffd\u05ea\ufffd\ufffd-\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",argv+"");
							System.arraycopy(args,2,argv,0,argv.length);
							// Keeps the comment's indent so the generated event sits at the same
							// nesting.
							event=new DEvent(code,e.Indent,count,argv);
						}
					}
				}
			}catch(Exception ex){
			}
		}
		return event;
	}
}
