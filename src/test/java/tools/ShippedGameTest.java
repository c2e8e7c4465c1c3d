package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.data.DButtonIndex;
import game.data.DEvent;
import game.data.DStory;
import game.data.DSystem;

import main.opalyer.GameMainScene;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game that ships in the assets, and the start command's path into it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShippedGameTest {

	@Test
	public void loadsEveryStoryAndTheTitle() throws Exception {
		Boot.Game();
		assertEquals(GameGenerator.NAME, TempVar.data.ProjectName);
		String[] names = { "Prologue", "Logic", "Effects" };
		assertEquals(names.length, TempVar.data.Stories.length);
		for (int i = 0; i < names.length; i++) {
			// GetStory takes ids from 1, so names[i] is story i + 1.
			DStory s = TempVar.data.GetStory(i + 1);
			assertEquals(names[i], s.Name);
			// The story's name is the failure message, so the report names the short story.
			assertTrue(s.Name, s.Events.length > 10);
		}
		DSystem sys = TempVar.data.System;
		assertEquals(1, sys.StartStoryId);
		assertEquals(6, sys.Title.buttons.length);
		for (DButtonIndex b : sys.Title.buttons) {
			// Every button image the title names is a file the game ships.
			TempVar.context.getAssets().open("game/" + OWRFile.HashToFile("Graphics/Button/" + sys.Buttons[b.index].image01)).close();
		}
		// open throws if no asset has the hashed name, and close frees the stream.
		TempVar.context.getAssets().open("game/" + OWRFile.HashToFile("Graphics/Background/" + sys.Title.titleImage)).close();
		TempVar.context.getAssets().open("game/" + OWRFile.HashToFile("Audio/BGM/" + sys.Title.bgm.FileName)).close();
	}

	@Test
	public void startCommandReachesTheFirstText() {
		GameMainScene scene = StartApp.StartGame(StartApp.MainScreen());
		try {
			StartApp.ToTitle(scene);
			StartApp.ToFirstText(scene);
			assertEquals("Prologue", TempVar.logic.StoryName);
			// The events before it are instant, so the first text is the first event that waits.
			DEvent first = TempVar.logic.Story[TempVar.logic.Pos];
			// Pos counts from 0, so four events come before the first text.
			assertEquals(4, TempVar.logic.Pos);
			assertArrayEquals(first.Argv, TempVar.canvas.message.Args);
			assertTrue(TempVar.canvas.message.IsShowing());
		} finally {
			// This is in finally so the game loop stops even when an assertion fails.
			scene.surfaceDestroyed(scene.getHolder());
		}
	}
}
