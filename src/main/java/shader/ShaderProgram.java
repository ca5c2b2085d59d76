/*
 * Wraps one GLSL program. The constructor creates the program and compiles and attaches both
 * shaders but checks nothing, so compile errors show up only as a false result from link().
 * Attributes added before linking are bound to their position in the list. Uniform locations are
 * cached per name after the first query. The GL calls here need a current context on the calling
 * thread.
 */
package shader;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One GLSL program made of a vertex and a fragment shader. Attributes added before link() are
 * bound to locations 0, 1, 2... in the order they were added.
 */
public class ShaderProgram {
    public int program;
    public int vertexShader;
    public int fragmentShader;
    public final String vertexSource;
    public final String fragmentSource;
    public final List<String> attributes;
    public final HashMap<String, Integer> uniforms;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.attributes = new ArrayList<>();
        this.uniforms = new HashMap<>();
        this.program = GLES20.glCreateProgram();
        this.vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        this.fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(this.program, this.vertexShader);
        GLES20.glAttachShader(this.program, this.fragmentShader);
    }

    /**
     * Returns the handle even when compilation failed; link() reads the status later.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void addAttribute(String name) {
        if (!this.attributes.contains(name)) {
            this.attributes.add(name);
            // Right after the add, indexOf is size minus one, so the first attribute gets 0. GL
            // applies the binding only at the next link, so this must run before link() for the
            // listed index to be the real location.
            GLES20.glBindAttribLocation(this.program, this.attributes.indexOf(name), name);
        }
    }

    /**
     * Links the program; false when a shader did not compile or the link failed (the logs then
     * tell why). The shaders are deleted after a successful link.
     */
    public boolean link() {
        int[] status = new int[1];
        // The status is checked here rather than in compile(). A failed shader stays alive, so its
        // log can still be read through the getters.
        GLES20.glGetShaderiv(this.vertexShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            return false;
        }
        GLES20.glGetShaderiv(this.fragmentShader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            return false;
        }
        GLES20.glLinkProgram(this.program);
        GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            return false;
        }
        // Shaders are deleted only after a successful link; the handles are then reset to 0.
        GLES20.glDeleteShader(this.vertexShader);
        GLES20.glDeleteShader(this.fragmentShader);
        this.vertexShader = 0;
        this.fragmentShader = 0;
        return true;
    }

    public void use() {
        GLES20.glUseProgram(this.program);
    }

    public int getAttribLocation(String name) {
        int index = this.attributes.indexOf(name);
        // A listed name returns its bound index without a GL call. Other names are asked of the
        // program, and GL gives -1 when there is no such attribute.
        return index >= 0 ? index : GLES20.glGetAttribLocation(this.program, name);
    }

    public int getUniformLocation(String name) {
        Integer location = this.uniforms.get(name);
        // A name that does not exist is cached too, as GL's -1, so repeated lookups of it do not
        // query GL again.
        if (location == null) {
            location = GLES20.glGetUniformLocation(this.program, name);
            this.uniforms.put(name, location);
        }
        return location;
    }

    public String getProgramLog() {
        return GLES20.glGetProgramInfoLog(this.program);
    }

    public String getVertexShaderLog() {
        return GLES20.glGetShaderInfoLog(this.vertexShader);
    }

    public String getFragmentShaderLog() {
        return GLES20.glGetShaderInfoLog(this.fragmentShader);
    }
}
