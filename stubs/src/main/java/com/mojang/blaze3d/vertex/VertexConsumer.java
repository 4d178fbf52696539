// Stand-in for Mojang's VertexConsumer: drawing target; nothing is drawn.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
