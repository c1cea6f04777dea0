/*
 * Forge mod entry point that registers the mod under its id and logs one startup message when
 * Forge constructs it.
 */
package com.zentetro;

import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ZenteTro.MODID)
public class ZenteTro {
    public static final String MODID = "anti_overflow";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public ZenteTro() {
        LOGGER.info("Anti Overflow 模组已加载 - 递归与重入保护已启用");
    }
}
