// Stand-in for JNLua's LuaState (the app's Java-Lua bridge, which no registry serves): JNLua's stack
// over LuaJ, a Lua interpreter in pure Java. A Java function called from Lua gets its arguments as
// its frame and returns its top N values.
package com.naef.jnlua;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
  public static final int REGISTRYINDEX = -10000;

  /**
   * In this stub the state has all standard libraries open from construction. A new JNLua state
   * opens them only when openLibs is called.
   */
  private final Globals globals = JsePlatform.standardGlobals();
  /**
   * Here the registry is a separate table that starts empty. JNLua's registry is Lua's own, which
   * already holds entries such as the loaded modules.
   */
  private final LuaTable registry = new LuaTable();
  private List<LuaValue> stack = new ArrayList<>();

  private int position(int index) {
    return index > 0 ? index - 1 : stack.size() + index;
  }

  private LuaValue get(int index) {
    if (index == REGISTRYINDEX) {
      return registry;
    }
    int i = position(index);
    return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
  }

  private void push(LuaValue value) {
    stack.add(value);
  }

  private LuaValue popValue() {
    return stack.remove(stack.size() - 1);
  }

  private LuaValue wrap(final JavaFunction function) {
    return new VarArgFunction() {
      @Override
      public Varargs invoke(Varargs args) {
        List<LuaValue> caller = stack;
        stack = new ArrayList<>();
        for (int i = 1; i <= args.narg(); i++) {
          push(args.arg(i));
        }
        try {
          int n = function.invoke(LuaState.this);
          return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
        } finally {
          stack = caller;
        }
      }
    };
  }

  public void load(InputStream inputStream, String chunkname) {
    push(globals.load(inputStream, chunkname, "t", globals));
  }

  public void call(int argCount, int returnCount) {
    LuaValue[] args = new LuaValue[argCount];
    for (int i = argCount - 1; i >= 0; i--) {
      args[i] = popValue();
    }
    Varargs results = popValue().invoke(args);
    for (int i = 1; i <= returnCount; i++) {
      push(results.arg(i));
    }
  }

  /**
   * In this stub moduleName is ignored and the module table is only pushed. JNLua also records the
   * module under that name as loaded.
   */
  public void register(String moduleName, NamedJavaFunction[] functions) {
    LuaTable module = new LuaTable();
    for (NamedJavaFunction function : functions) {
      module.set(function.getName(), wrap(function));
    }
    push(module);
  }

  public void getGlobal(String name) {
    push(globals.get(name));
  }

  public void getField(int index, String key) {
    push(get(index).get(key));
  }

  public void setField(int index, String key) {
    LuaValue table = get(index);
    table.set(key, popValue());
  }

  public void rawGet(int index, int key) {
    push(get(index).rawget(key));
  }

  public boolean next(int index) {
    LuaValue table = get(index);
    Varargs entry = table.next(popValue());
    if (entry.arg1().isnil()) {
      return false;
    }
    push(entry.arg1());
    push(entry.arg(2));
    return true;
  }

  public int ref(int index) {
    LuaValue table = get(index);
    LuaValue value = popValue();
    if (value.isnil()) {
      return -1;
    }
    // The border after the table's length is always a free slot.
    int reference = table.rawlen() + 1;
    table.rawset(reference, value);
    return reference;
  }

  public void unref(int index, int reference) {
    get(index).rawset(reference, LuaValue.NIL);
  }

  public LuaType type(int index) {
    LuaValue value = get(index);
    return value == LuaValue.NONE ? null : LuaType.values()[value.type()];
  }

  public boolean isNil(int index) {
    return type(index) == LuaType.NIL;
  }

  public boolean isNoneOrNil(int index) {
    return get(index).isnil();
  }

  public String toString(int index) {
    LuaValue value = get(index);
    return value.isstring() ? value.tojstring() : null;
  }

  public String checkString(int index) {
    return get(index).checkjstring();
  }

  public double checkNumber(int index) {
    return get(index).checkdouble();
  }

  public boolean checkBoolean(int index) {
    return get(index).checkboolean();
  }

  public void newTable() {
    push(new LuaTable());
  }

  public void pushNil() {
    push(LuaValue.NIL);
  }

  public void pushBoolean(boolean b) {
    push(LuaValue.valueOf(b));
  }

  public void pushNumber(double n) {
    push(LuaValue.valueOf(n));
  }

  public void pushString(String s) {
    push(LuaValue.valueOf(s));
  }

  public void pushJavaFunction(JavaFunction function) {
    push(wrap(function));
  }

  public void insert(int index) {
    stack.add(position(index), popValue());
  }

  public void pop(int count) {
    setTop(stack.size() - count);
  }

  public void setTop(int index) {
    while (stack.size() > index) {
      popValue();
    }
    while (stack.size() < index) {
      pushNil();
    }
  }
}
