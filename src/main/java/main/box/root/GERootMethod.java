/*
 * Provides static helpers for dip and px conversion, storage and RAM sizes, saving bitmaps under
 * DRemberValue.PathBase, and picking a goods id from DRemberValue.maxFlower. The two memory
 * readers each return MB, and GetRam divides one by the other to log a free percentage.
 */
package main.box.root;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import main.box.data.DRemberValue;

/**
 * 整个应用程序的基础方法
 *
 */
public class GERootMethod {

    public GERootMethod() {

    }

    /**
     * Adding 0.5 before the cast rounds positive values half up; at density 1.5, 10 dip gives
     * 15.5, which becomes 15 px, and pxTodip turns 15 px back into 10 (10.5 truncated).
     */
    public static int dipTopx(float dipValue) {
        if (DRemberValue.BoxContext == null) {
            return 0;
        }

        final float scale = DRemberValue.BoxContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int pxTodip(float pxValue) {
        if (DRemberValue.BoxContext == null) {
            return 0;
        }
        final float scale = DRemberValue.BoxContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取文件存储空间的总容量
     *
     * @return 字节数
     */
    public static long getSDTotalSize() {
        // Total size uses the external storage root, while the available size below uses PathBase,
        // so the two can describe different file systems.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // blockSize is widened to long, so the product is computed in long.
        return blockSize * totalBlocks;
    }

    /**
     * 获取文件存储器的剩余容量
     *
     * @return 字节数
     */
    public static long getSDAvailableSize() {

        File path = new File(DRemberValue.PathBase);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 获取RAM剩余内存
     *
     * @return MB数
     */
    public static long getAvailMemory(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.d("WEB", memoryInfo.availMem / (1024 * 1024) + "MB");
        Log.d("WEB", "系统是否处于低内存运行：" + memoryInfo.lowMemory);
        Log.d("WEB", "当系统剩余内存低于" + memoryInfo.threshold / (1024 * 1024) + "时就看成低内存运行");
        // Integer division truncates; for example, 1610612736 bytes gives 1536 MB.
        return memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * 保存图片
     *
     * @param name     图片名称
     * @param bitmap   图片
     * @param format   图片格式
     * @param bookName 所属目录名
     */
    public static void saveBmp(String name, Bitmap bitmap, Bitmap.CompressFormat format, String bookName) {
        try {
            // Only the file is created here, not its folder, so if PathBase plus bookName does not
            // exist, an IOException is thrown and logged.
            String path = DRemberValue.PathBase + bookName + "/" + name;
            path = path.replaceAll(":", "");
            // replaceAll takes a regex, so the question mark must be escaped.
            path = path.replaceAll("\\?", "");
            File file = new File(path);
            if (file.exists() == false) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            Log.d(null, e.getLocalizedMessage());
            Log.d(null, e.getMessage());
        }
    }


    /**
     * 获取RAM总内存
     *
     * @return MB数
     */
    public static long getTotalMemory(Context context) {
        String meminfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] tokens;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(meminfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            // The first line looks like "MemTotal: 3891232 kB", so token 1 is the size in kB;
            // 3891232 times 1024 bytes gives 3800 MB.
            tokens = firstLine.split("\\s+");
            for (String num : tokens) {
                Log.i(firstLine, num + "\t");
            }

            // 获得系统总内存，单位是KB，乘以1024转换为Byte
            totalMemory = Integer.valueOf(tokens[1]).intValue() * 1024L;
            bufferedReader.close();

        } catch (IOException e) {
        }
        // Returns 0 when the file cannot be read, since totalMemory keeps its start value.
        Log.d("WEB", totalMemory / (1024 * 1024) + "MB"); // Byte转换为MB
        return totalMemory / (1024 * 1024);
    }

    /**
     * 获取剩余RAM内存
     */
    public static void GetRam() {

        // Both values are in MB, so 100 times their ratio is the free share in percent.
        float freeMemory = getAvailMemory(DRemberValue.BoxContext);
        float totalMemory = getTotalMemory(DRemberValue.BoxContext);
        // If total is 0, the float division gives Infinity (or NaN when free is also 0), and the
        // int cast turns these into Integer.MAX_VALUE or 0.
        float rate = freeMemory / totalMemory;
        int percent = (int) (100 * rate);
        Log.d("WEB", "可用内存:" + percent + "%");
    }

    public static int GetGoodsId() {
        int goodsid;
        // With no flower stories, or maxFlower outside 1 to 9999, the id is 30003; otherwise it is
        // 30000 plus maxFlower, so 25 flowers give 30025.
        if (DRemberValue.dFlowerStory.size() == 0)
            //如果没有鲜花故事则使用默认商品
            goodsid = 30003;
        else if (DRemberValue.maxFlower > 0
                && DRemberValue.maxFlower <= 9999) {
            //如果送出的花不超过9999还按照送出的鲜花计算
            goodsid = 30000 + DRemberValue.maxFlower;
        } else
            goodsid = 30003;

        //如果送出的花达到60认为是土豪
        if (goodsid >= 30060)
            goodsid = 30060;
        return goodsid;

    }
}
