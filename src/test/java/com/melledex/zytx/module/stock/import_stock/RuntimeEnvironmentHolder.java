package com.melledex.zytx.module.stock.import_stock;
class RuntimeEnvironmentHolder { static android.app.Application app() { return org.robolectric.RuntimeEnvironment.getApplication(); } }
