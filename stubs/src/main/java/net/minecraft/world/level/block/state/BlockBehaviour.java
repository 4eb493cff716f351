// Stand-in for Minecraft: the shared behaviour of blocks and the settings they are built from.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** Called for each block an entity's box is inside after it moved. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** Client-side display effects; the client calls it for blocks near the player each tick. */
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** A neighbouring block was changed with neighbour updates. */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
    }

    /** A player uses an item on this block; PASS hands the use on to the item. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Returns PASS, where the game's default is TRY_WITH_EMPTY_HAND, which goes on to the
        // block's use without an item; this stub has no such step.
        return InteractionResult.PASS;
    }

    /** Whether the block fills its whole cube with collision, so its faces are sturdy. */
    protected boolean isFullCube(BlockState state) {
        // The collision setting alone stands for a full cube here, so a slab or any other partial
        // block with collision counts as full, unlike the game, which judges by the block's shape.
        return properties.hasCollision;
    }

    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean dropsLoot = true;
        boolean requiresCorrectTool;
        boolean replaceable;
        boolean air;
        SoundType soundType = SoundType.STONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        FluidState fluid = FluidState.EMPTY;

        public static Properties of() {
            return new Properties();
        }

        /** Every setting of the block except its id. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.mapColor = from.mapColor;
            copy.lightEmission = from.lightEmission;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.dropsLoot = from.dropsLoot;
            copy.requiresCorrectTool = from.requiresCorrectTool;
            copy.replaceable = from.replaceable;
            copy.air = from.air;
            copy.soundType = from.soundType;
            copy.pushReaction = from.pushReaction;
            copy.fluid = from.fluid;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties noLootTable() {
            this.dropsLoot = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        /**
         * Takes the fluid itself, and every state of the block reports it; the game's liquid()
         * takes no argument, and the block gives its fluid state through getFluidState.
         */
        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

    }
}
