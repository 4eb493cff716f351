/*
 * Portal interior block that checks its own frame again and again, and moves entities between one
 * destination dimension and the overworld. When an entity is inside, or a neighbour changes, it
 * asks PortalFrame.findExisting for a frame around this block on its AXIS. That lookup uses
 * framePredicate to match frame blocks and this block to match the interior. If no frame is found,
 * the block turns to air. Otherwise the entity is registered as inside, and the game then uses
 * getPortalTransitionTime for the wait and getPortalDestination for the target.
 * getPortalDestination passes frameBlock, framePredicate and this block on to
 * PortalTeleporter.findOrCreateExit.
 */
package net.zalvilio.portals.block;

import java.util.function.Predicate;

import net.zalvilio.portals.portal.PortalFrame;
import net.zalvilio.portals.portal.PortalTeleporter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.TeleportTransition;

/**
 * The lit interior of a portal frame. An entity standing in it is taken to the destination, or back
 * to the overworld from there, arriving at the exit portal PortalTeleporter finds or builds.
 */
public final class OrePortalBlock extends Block implements Portal {
    /**
     * The frame's horizontal axis, set by PortalFrame.fill.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /**
     * Ticks a player not in creative must stand in the portal; other entities travel at once.
     */
    private static final int PLAYER_TRANSITION_TICKS = 80;

    /**
     * Dimension this portal leads to; from inside that dimension the same portal leads to the
     * overworld instead.
     */
    private final ResourceKey<Level> destination;
    /**
     * Only handed to PortalTeleporter, for when an exit has to be found or built; checking the
     * frame here goes through framePredicate.
     */
    private final Block frameBlock;
    /**
     * Decides which block states count as frame, both when this portal checks its frame and when
     * an exit is sought.
     */
    private final Predicate<BlockState> framePredicate;
    private final ParticleOptions particle;

    /**
     * The frame must be exactly frameBlock, in any of its states.
     */
    public OrePortalBlock(BlockBehaviour.Properties properties, ResourceKey<Level> destination, Block frameBlock, ParticleOptions particle) {
        this(properties, destination, frameBlock, state -> state.is(frameBlock), particle);
    }

    /**
     * Use this form when a custom predicate should accept the frame rather than a single block;
     * frameBlock is still what PortalTeleporter receives.
     */
    public OrePortalBlock(
            BlockBehaviour.Properties properties,
            ResourceKey<Level> destination,
            Block frameBlock,
            Predicate<BlockState> framePredicate,
            ParticleOptions particle
    ) {
        super(properties);
        this.destination = destination;
        this.frameBlock = frameBlock;
        this.framePredicate = framePredicate;
        this.particle = particle;
        // A block placed without setting AXIS has its frame looked for along X.
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The frame is checked again on each contact, so no entity starts travelling through a
        // portal whose frame findExisting no longer finds; the block turns to air instead.
        if (PortalFrame.findExisting(level, pos, state.getValue(AXIS), framePredicate, this).isEmpty()) {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        } else {
            // This only registers the entity; the travel itself happens once it has stayed inside
            // for getPortalTransitionTime ticks.
            entity.setAsInsidePortal(this, pos);
        }
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Example: a survival player waits 80 ticks, four seconds at 20 ticks per second; a
        // creative player or any mob gets 1 tick and goes almost at once.
        return entity instanceof Player player && !player.isCreative() ? PLAYER_TRANSITION_TICKS : 1;
    }

    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        // From any dimension other than destination, the overworld included, the target is
        // destination; only inside destination is the target the overworld.
        ResourceKey<Level> target = level.dimension().equals(destination) ? Level.OVERWORLD : destination;
        ServerLevel targetLevel = level.getServer().getLevel(target);
        // A null transition means no teleport; the same happens below when no exit can be found or
        // made.
        if (targetLevel == null) {
            return null;
        }
        // The block at pos may no longer be this portal, so a missing AXIS falls back to X instead
        // of throwing.
        Direction.Axis axis = level.getBlockState(pos).getOptionalValue(AXIS).orElse(Direction.Axis.X);
        // The exit keeps the entity's current motion and facing; only its level and position
        // change.
        return PortalTeleporter.findOrCreateExit(targetLevel, entity, pos, axis, frameBlock, framePredicate, this)
                .map(exit -> new TeleportTransition(targetLevel, exit, entity.getDeltaMovement(), entity.getYRot(), entity.getXRot()))
                .orElse(null);
    }

    /**
     * The portal goes out, one block after another, once its frame or interior is no longer whole.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (PortalFrame.findExisting(level, pos, state.getValue(AXIS), framePredicate, this).isEmpty()) {
            // setBlockAndUpdate notifies the neighbouring portal blocks, whose own check then
            // fails too; this is how the removal spreads through the interior.
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About one call in four shows a particle at a random point inside the block, drifting
        // slowly upward.
        if (random.nextInt(4) == 0) {
            level.addParticle(particle, pos.getX() + random.nextDouble(), pos.getY() + random.nextDouble(), pos.getZ() + random.nextDouble(),
                    0.0D, 0.02D, 0.0D);
        }
    }
}
