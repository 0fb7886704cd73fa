package jp.pelnono.mint.util.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ObjectUtil.java
 * オブジェクト永続化ユーティリティ
 */
public class ObjectUtil {

	/**
	 * オブジェクトをファイルに保存する
	 * @param o 保存するオブジェクト(直列化可能であること)
	 * @param path ファイルパス
	 * @throws IOException
	 */
	public static void persist(Object o, String path) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(o);
		}
	}

	/**
	 * ファイルからオブジェクトを読み込む
	 * @param path ファイルパス
	 * @return 読み込んだオブジェクト
	 * @throws IOException ファイルが無い場合は FileNotFoundException
	 * @throws ClassNotFoundException
	 */
	public static Object read(String path) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		}
	}
}
