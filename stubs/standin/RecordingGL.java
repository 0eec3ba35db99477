/*
 * Stand-in for the renderer: a GL10 that draws nothing and records what the game draws. It hands
 * out texture names from glGenTextures, keeps the bound texture, the colour and the vertex and
 * texture coordinate arrays, and notes each glDrawArrays with its texture, colour, vertices and
 * texture coordinates, so frames run and tests can see what was drawn.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {
	/**
	 * One glDrawArrays call: its mode, the texture bound (0 none), the glColor4f colour, its x, y
	 * pairs and, while texturing is on, its u, v pairs.
	 */
	public static final class Draw {
		public int mode;
		public int texture;
		public float[] color;
		public float[] xy;
		public float[] uv;
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final List<Draw> draws = new ArrayList<>();
	public final Set<Integer> textures = new HashSet<>();
	private int nextTexture = 1;
	private int bound;
	private final float[] color = { 1, 1, 1, 1 };
	private int vertexSize;
	private FloatBuffer vertices;
	private FloatBuffer coords;
	private boolean textured;

	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures":
			for (int i = 0; i < (int) args[0]; i++) {
				((int[]) args[1])[(int) args[2] + i] = nextTexture;
				textures.add(nextTexture++);
			}
			break;
		case "glDeleteTextures":
			for (int i = 0; i < (int) args[0]; i++) {
				textures.remove(((int[]) args[1])[(int) args[2] + i]);
			}
			break;
		case "glBindTexture":
			bound = (int) args[1];
			break;
		case "glColor4f":
			for (int i = 0; i < 4; i++) {
				color[i] = (float) args[i];
			}
			break;
		case "glVertexPointer":
			vertexSize = (int) args[0];
			vertices = (FloatBuffer) args[3];
			break;
		case "glEnable":
		case "glDisable":
			if ((int) args[0] == GL10.GL_TEXTURE_2D) {
				textured = method.getName().equals("glEnable");
			}
			break;
		case "glTexCoordPointer":
			coords = (FloatBuffer) args[3];
			break;
		case "glDrawArrays":
			Draw d = new Draw();
			d.mode = (int) args[0];
			d.texture = bound;
			d.color = color.clone();
			d.xy = new float[(int) args[2] * 2];
			d.uv = new float[d.xy.length];
			for (int i = 0; i < d.xy.length; i++) {
				d.xy[i] = vertices.get(((int) args[1] + i / 2) * vertexSize + i % 2);
				d.uv[i] = textured && coords != null ? coords.get((int) args[1] * 2 + i) : 0;
			}
			draws.add(d);
			break;
		}
		Class<?> r = method.getReturnType();
		return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
	}
}
